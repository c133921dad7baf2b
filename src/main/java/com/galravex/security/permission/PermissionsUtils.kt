/*
 * Collects permission names, asks only for those not yet held, and reports through OnPermission.
 * If none is missing, the callback fires at once with the full list. Otherwise a headless
 * PermissionFragment is attached and makes the system request. On the result it removes itself and
 * sorts the whole requested list into granted and denied.
 */
package com.galravex.security.permission

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager

/**
 * 权限申请：PermissionsUtils.with(activity).permission(...).request(callback)
 * 缺少的权限交给系统申请，结果经一个无界面的Fragment收到
 */
class PermissionsUtils private constructor(private val activity: Activity) {
    /**
     * Repeated permission() calls append to the list, and duplicates are kept.
     */
    private val permissions = mutableListOf<String>()

    fun permission(vararg permissions: String): PermissionsUtils {
        this.permissions.addAll(permissions)
        return this
    }

    fun request(callback: OnPermission) {
        val missing = permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            callback.hasPermission(permissions, true)
            return
        }
        val fragment = PermissionFragment()
        fragment.permissions = permissions
        fragment.callback = callback
        // commitNow attaches the fragment before requestPermissions is called on it.
        activity.fragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
    }

    class PermissionFragment : Fragment() {
        var permissions: List<String> = emptyList()
        var callback: OnPermission? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            // A detached fragment reports nothing.
            val host = activity ?: return
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            val (granted, denied) = this.permissions.partition {
                // A permission counts as granted if it is already held or was granted in this
                // result, matched by name. A name missing from the result passes only the held
                // check.
                host.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED ||
                    grantResults.getOrNull(permissions.indexOf(it)) == PackageManager.PERMISSION_GRANTED
            }
            // A mixed result fires both callbacks. For example, camera granted and storage denied
            // gives hasPermission([camera], false) and then noPermission([storage], ...).
            if (granted.isNotEmpty()) {
                callback?.hasPermission(granted, denied.isEmpty())
            }
            if (denied.isNotEmpty()) {
                // never is true when any denied permission no longer wants a rationale shown.
                callback?.noPermission(denied, denied.any { !host.shouldShowRequestPermissionRationale(it) })
            }
        }
    }

    companion object {
        private const val TAG = "PermissionsUtils"
        private const val REQUEST_CODE = 1024

        @JvmStatic
        fun with(activity: Activity): PermissionsUtils = PermissionsUtils(activity)
    }
}

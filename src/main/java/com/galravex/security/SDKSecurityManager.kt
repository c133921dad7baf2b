/*
 * Gates login behind the privacy dialog. The continuation is held while PermissionDialogActivity
 * is open and is run once by onHandlePrivacyAgree.
 */
package com.galravex.security

import android.app.Activity
import android.content.Intent
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.util.deviceutils.GMSPUtils
import com.galravex.security.view.PermissionDialogActivity

/**
 * 隐私协议：首次登录前弹出隐私弹窗，处理后继续登录流程
 */
object SDKSecurityManager {
    private var mNext: ((Activity) -> Unit)? = null

    /**
     * 开启安全模块且未处理过隐私协议时打开隐私弹窗，否则直接继续next
     */
    fun onHandlePrivacy(activity: Activity, next: (Activity) -> Unit) {
        // The dialog opens only when the module is on and the stored flag is not "1"; otherwise
        // next runs at once.
        if (GMSDKUtil.USE_SECURITY_MODULE &&
            GMSPUtils.getInstance(activity).getString(SDKSecurityConstant.SP_PRIVACY_KEY) != "1"
        ) {
            mNext = next
            activity.startActivity(Intent(activity, PermissionDialogActivity::class.java))
        } else {
            next(activity)
        }
    }

    /**
     * 隐私弹窗已处理：继续打开隐私弹窗时交给的流程
     */
    fun onHandlePrivacyAgree(activity: Activity) {
        val next = mNext
        // Cleared before it runs, so a repeated call does nothing. next receives the activity
        // passed here, not the one that opened the dialog.
        mNext = null
        next?.invoke(activity)
    }
}

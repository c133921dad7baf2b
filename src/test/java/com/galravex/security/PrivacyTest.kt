/*
 * Tests the privacy dialog that SDKSecurityManager.onHandlePrivacy opens. start builds the
 * PermissionDialogActivity from the started intent, or returns null when no dialog opened. wentOn
 * records the activity the flow went on with. Refusing, or agreeing with all three permissions
 * granted, stores the flag "1" and goes on with the dialog. Once the flag is stored, a later start
 * opens no dialog and goes on with the game. Agreeing with one permission missing waits for the
 * permission answer before going on.
 */
package com.galravex.security

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMSPUtils
import com.galravex.security.view.PermissionDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    private val app = RuntimeEnvironment.getApplication()
    private val game = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Stays null until the flow goes on. The activity it holds shows whether the dialog or the
     * game was passed on.
     */
    private var wentOn: Activity? = null

    /** The privacy start as the login start calls it; returns the dialog when one opened. */
    private fun start(): PermissionDialogActivity? {
        SDKSecurityManager.onHandlePrivacy(game) { wentOn = it }
        // No started intent means no dialog opened.
        val intent = shadowOf(game).nextStartedActivity ?: return null
        return Robolectric.buildActivity(PermissionDialogActivity::class.java, intent).setup().get()
    }

    private fun click(dialog: Activity, name: String) =
        dialog.findViewById<View>(ProxyUtils.getControl(dialog, name)).performClick()

    /**
     * The stored privacy answer, under the same key that LoginTest and FloatBallTest write.
     */
    private fun flag() = GMSPUtils.getInstance(app).getString(SDKSecurityConstant.SP_PRIVACY_KEY)

    @Test
    fun refuseStoresTheFlagAndGoesOnAndALaterStartShowsNoDialog() {
        val dialog = start()!!
        click(dialog, "bt_refuse")

        assertEquals("1", flag())
        assertSame(dialog, wentOn)
        assertTrue(dialog.isFinishing)

        // Once the flag is "1", start opens no dialog and the flow goes on with the game itself.
        assertNull(start())
        assertSame(game, wentOn)
    }

    @Test
    fun agreeWithTheThreePermissionsGrantedGoesOn() {
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        val dialog = start()!!
        click(dialog, "bt_agree")

        assertEquals("1", flag())
        assertSame(dialog, wentOn)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun agreeWithOnePermissionDeniedGoesOnThroughNoPermission() {
        // READ_EXTERNAL_STORAGE is left ungranted, so agreeing asks for it and the flow does not
        // go on yet.
        shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE)
        val dialog = start()!!
        click(dialog, "bt_agree")
        assertEquals("1", flag())
        assertNull(wentOn)

        // the system's answer: the one asked for is denied
        dialog.fragmentManager.findFragmentByTag("PermissionsUtils")
            .onRequestPermissionsResult(1024, arrayOf(READ_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        // Even a denial lets the flow go on with the dialog, which then finishes.
        assertSame(dialog, wentOn)
        assertTrue(dialog.isFinishing)
    }
}

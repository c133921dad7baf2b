/*
 * Drives the floating ball end to end. It inherits StartupBase's server, activity and init
 * callback, initialises the SDK with the privacy flag already stored, and checks that onResume
 * shows no ball before a login. It then logs in with the one-click account on the password screen
 * and checks that on resume the ball appears and opens a four-entry menu. The entries start the
 * gift page, the service page or the login screen, or hide the ball. Finally it checks that
 * onPause hides the ball, and that a logged-out answer to loadSDKData clears loginBean, hides the
 * ball and drops the token header from later /sdk/data requests.
 */
package com.galravex.login

import android.view.View
import android.view.ViewGroup
import com.galravex.await
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.util.deviceutils.GMSPUtils
import com.galravex.login.bean.LoginBean
import com.galravex.login.presenter.LoadSDKDataPresenter
import com.galravex.login.view.PasswordLoginActivity
import com.galravex.security.SDKSecurityConstant
import com.galravex.statistics.SDKConfigure
import com.galravex.statistics.StartupBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FloatBallTest : StartupBase() {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The ball and its menu are both read as the popup window created last, so each call returns
     * the newest one. For this reason the ball is captured before its click, so that later asserts
     * still address the ball and not the menu.
     */
    private fun ball() = shadowOf(app).latestPopupWindow

    @Test
    fun afterLoginTheBallShowsOnResumeItsMenuWorksAndALoggedOutAnswerHidesIt() {
        // Storing the privacy answer "1" first means a start opens no privacy dialog, as
        // PrivacyTest shows for a stored flag.
        GMSPUtils.getInstance(app).put(SDKSecurityConstant.SP_PRIVACY_KEY, "1")
        init()
        idleFor(600)
        await { result == "initSuccess" }
        assertTrue(SDKConstant.IS_INIT_LOGIN)
        SDKConfigure.mInstance.onResume(activity)
        idleFor(0)
        // Before any login no popup has been created, so latestPopupWindow is still null.
        assertNull(ball())

        var user: LoginBean? = null
        SDKLoginManager.login(activity) { user = it }
        // The login screen is built from the intent that login started from the game, so its views
        // and extras are those a real start would give.
        val screen = Robolectric.buildActivity(PasswordLoginActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        screen.view("tv_key_register").performClick()
        await { screen.view("et_password").text.isNotEmpty() }
        screen.view("bt_login").performClick()
        // Waits for both the game's callback and the /sdk/data request that follows the login, as
        // LoginTest also checks.
        await { user != null && server.paths().contains("/sdk/data") }
        idleFor(0)

        SDKConfigure.mInstance.onResume(activity)
        idleFor(0)
        val ball = ball()
        assertTrue(ball.isShowing)
        ball.contentView.performClick()
        val menu = ball()
        assertTrue(menu.isShowing)
        // Destructures the menu's first four children in order as account, gift, service and hide.
        val (account, gift, service, hide) = (0..3).map { (menu.contentView as ViewGroup).getChildAt(it) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(gift.visibility, service.visibility))
        gift.performClick()
        // nextStartedActivity consumes each intent, so every check sees only the activity started
        // by the click just made; its data is the server URL plus the entry's path.
        assertEquals(server.baseUrl + "/gift", shadowOf(activity).nextStartedActivity.dataString)
        service.performClick()
        assertEquals(server.baseUrl + "/service", shadowOf(activity).nextStartedActivity.dataString)
        account.performClick()
        assertEquals(PasswordLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        hide.performClick()
        assertFalse(ball.isShowing)

        // A new resume after hiding shows the ball again.
        SDKConfigure.mInstance.onResume(activity)
        idleFor(0)
        assertTrue(ball().isShowing)
        SDKConfigure.mInstance.onPause()
        assertFalse(ball().isShowing)

        SDKConfigure.mInstance.onResume(activity)
        idleFor(0)
        // After expireTokens, the next loadSDKData must end with loginBean cleared and the ball
        // hidden.
        server.expireTokens()
        LoadSDKDataPresenter().loadSDKData()
        await { SDKLoginManager.loginBean == null }
        assertFalse(ball().isShowing)
        // Counts the requests received so far, so that only requests sent after this point are
        // searched for the next /sdk/data.
        val sent = server.received.size
        LoadSDKDataPresenter().loadSDKData()
        await { server.received.drop(sent).any { it.path == "/sdk/data" } }
        assertNull(server.received.drop(sent).first { it.path == "/sdk/data" }.headers["token"])
    }
}

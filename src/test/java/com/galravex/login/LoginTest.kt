/*
 * Tests the password login and register screens against StandInServer. Before each test it points
 * HttpConstant.baseURL at a fresh server, preinitialises the SDK, stores the privacy flag and
 * builds a bare game activity. loginScreen starts a login the way a game does, and the game's
 * result reaches the test through loggedIn. The tests cover three flows. A one-click account logs
 * in, sends its token with /sdk/data and is offered next time. Failed logins leave the game and
 * the saved accounts untouched. A register saves the account and a DES-encrypted login-info file,
 * then refuses an account that is being logged off.
 */
package com.galravex.login

import android.app.Activity
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.galravex.await
import com.galravex.lib.db.login.PasswordLoginSql
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.ProxyUtils
import com.galravex.lib.util.deviceutils.GMSDCardUtils
import com.galravex.lib.util.deviceutils.GMSPUtils
import com.galravex.login.bean.LoginBean
import com.galravex.login.view.PasswordLoginActivity
import com.galravex.login.view.PasswordRegisterActivity
import com.galravex.security.SDKSecurityConstant
import com.galravex.server.StandInServer
import com.galravex.statistics.SDKConfigure
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * Finds a view by its resource name: ProxyUtils.getControl gives the id that findViewById needs
 * for this activity. The cast to TextView fails for views of another type. FloatBallTest uses this
 * helper too.
 */
fun Activity.view(name: String): TextView = findViewById(ProxyUtils.getControl(this, name))

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    // JUnit builds a new instance for each test, so each test gets its own server, which stop()
    // shuts down afterwards.
    private val server = StandInServer().start()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var game: Activity
    // Set only by the login callback; it stays null while the game has heard nothing.
    private var loggedIn: LoginBean? = null

    @Before
    fun setUp() {
        HttpConstant.baseURL = server.baseUrl
        SDKConfigure.mInstance.preInit(app)
        // the privacy dialog was answered before (PrivacyTest covers it)
        GMSPUtils.getInstance(app).put(SDKSecurityConstant.SP_PRIVACY_KEY, "1")
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun stop() = server.stop()

    /** The login start as a game calls it; returns the login screen that it opened. */
    private fun loginScreen(): PasswordLoginActivity {
        SDKLoginManager.login(game) { loggedIn = it }
        // nextStartedActivity takes the intent that login started from the game; building the
        // screen from that intent passes on its extras.
        return Robolectric.buildActivity(PasswordLoginActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
    }

    // Waits until the latest toast shows exactly this text.
    private fun toast(text: String) = await { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun oneClickAccountThenLoginTellsTheGameSendsTheTokenAndOffersTheAccountNextTime() {
        val screen = loginScreen()
        // With nothing saved yet, tv_account_more is GONE. After the login below saves the
        // account, the next screen shows it as VISIBLE.
        assertEquals(View.GONE, screen.view("tv_account_more").visibility)
        screen.view("tv_key_register").performClick()
        // The one-click account fills the fields only later, so the test waits for the password
        // before reading either field.
        await { screen.view("et_password").text.isNotEmpty() }
        val account = screen.view("et_account").text.toString()
        val password = screen.view("et_password").text.toString()
        screen.view("bt_login").performClick()

        await { loggedIn != null }
        assertEquals(account, loggedIn!!.account)
        assertTrue(screen.isFinishing)
        await { server.paths().contains("/sdk/data") }
        // The latest /sdk/data request must carry the token from the LoginBean the game received,
        // in its token header.
        assertEquals(loggedIn!!.token, server.received.last { it.path == "/sdk/data" }.headers["token"])

        val next = loginScreen()
        assertEquals(View.VISIBLE, next.view("tv_account_more").visibility)
        next.view("tv_account_more").performClick()
        val dropDown = shadowOf(app).latestListPopupWindow
        // Exactly one saved account is listed. Tapping row 0 must fill both fields with the saved
        // account and password.
        assertEquals(1, dropDown.listView!!.count)
        dropDown.listView!!.performItemClick(null, 0, 0)
        assertEquals(listOf(account, password), listOf("et_account", "et_password").map { next.view(it).text.toString() })
    }

    @Test
    fun aWrongPasswordOrAnEmptyFieldShowsTheServerMsgAndTheGameHearsNothing() {
        // Counts the saved logins before the attempts; the last assert checks that no failed
        // attempt added a row.
        val saved = PasswordLoginSql.query().size
        val screen = loginScreen()
        screen.view("tv_key_register").performClick()
        await { screen.view("et_password").text.isNotEmpty() }
        screen.view("et_password").text = "wrong"
        screen.view("bt_login").performClick()
        // A wrong password must surface the server's message as a toast.
        toast("密码错误")

        // With the account field emptied, a login attempt yields its own toast.
        screen.view("et_account").text = ""
        screen.view("bt_login").performClick()
        toast("请输入账号和密码")
        assertNull(loggedIn)
        // After both failures the screen stays open and the callback was never called.
        assertFalse(screen.isFinishing)
        assertEquals(saved, PasswordLoginSql.query().size)
    }

    @Test
    fun registerSavesTheAccountAndTheEncryptedBoxTokenAndClosesTheScreens() {
        val screen = loginScreen()
        screen.view("tv_register").performClick()
        // The register screen comes from the intent the login screen started, not the game.
        val register = Robolectric.buildActivity(PasswordRegisterActivity::class.java, shadowOf(screen).nextStartedActivity)
            .setup().get()
        register.view("et_account").text = "player1"
        register.view("et_password").text = "secret1"
        register.view("bt_register").performClick()

        toast("注册成功")
        // A successful register finishes both the register screen and the login screen beneath it.
        assertTrue(register.isFinishing && screen.isFinishing)
        assertEquals("player1", PasswordLoginSql.query().first().account)
        // The login-info file is written later than the toast, so the test waits for it to exist.
        val file = GMSDCardUtils.getLoginInfoFile()
        await { file.exists() }
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        // Decrypts the file as DES/ECB/PKCS5Padding over Base64 without line wraps. The key is the
        // same string StartupBase passes to init, and the result is a JSON box token with the
        // account and a certificate.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec("galravex-demo-sign-key".toByteArray())))
        val boxToken = JSONObject(String(cipher.doFinal(Base64.decode(file.readText(), Base64.NO_WRAP))))
        assertEquals("player1", boxToken.getString("account"))
        assertTrue(boxToken.getString("certificate").isNotEmpty())

        // After logOff on the server, registering the same account again must be refused with the
        // toast below.
        server.logOff("player1")
        // This register screen is built without an intent, on its own.
        val again = Robolectric.buildActivity(PasswordRegisterActivity::class.java).setup().get()
        again.view("et_account").text = "player1"
        again.view("et_password").text = "secret1"
        again.view("bt_register").performClick()
        toast("该账号正在注销中，暂时无法注册")
    }
}

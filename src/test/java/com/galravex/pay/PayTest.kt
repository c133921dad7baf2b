/*
 * Tests the pay page against StandInServer and the PayTask and IpaynowPlugin classes; each test
 * switches their answers with setPaid. Every test clears pay_order first and resets both paid
 * flags afterwards. open starts a pay as a game does and waits for five pay types in the grid.
 * Game records each callback together with the orders still in pay_order at that moment, so every
 * entry shows which orders were kept when the game heard. The tests cover the page's fields,
 * Alipay and ipaynow paying or failing, WeChat H5 needing WeChat installed and polling
 * /pay/status, and a failed order that blocks back until it ends.
 */
package com.galravex.pay

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.PayTask
import com.galravex.await
import com.galravex.lib.db.GmDatabaseHelper
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.bean.PayBean
import com.galravex.pay.callback.IPaySuccessCallback
import com.galravex.pay.wechat.WechatPayWebActivity
import com.galravex.server.StandInServer
import com.galravex.statistics.SDKConfigure
import com.ipaynow.plugin.api.IpaynowPlugin
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StandInServer().start()
    /**
     * One Game per test collects callbacks across both open() calls in a test, so tests clear
     * heard between runs.
     */
    private val game = Game()
    /**
     * The default order; its fields appear on the page and in the /pay/order parameters.
     */
    private val bean = PayBean(game_id = "1001", server_id = "s1", server_name = "一区", role_id = "r1",
        role_name = "剑客", userId = "u1", trade_no = "cp-1", prodid = "gold60", price = "6", props_name = "60元宝")
    private lateinit var page: ActivityController<PayActivity>

    /** The game's callback: what it heard, each with the orders then kept in pay_order. */
    class Game : IPaySuccessCallback {
        val heard = mutableListOf<String>()
        // Appends the event followed by recorded(). For example, it gives "order GR100001 1 []"
        // while pay_order is empty, and "error 支付失败 [GR100001]" once that order is kept.
        private fun hear(what: String) { heard += "$what ${recorded()}" }
        override fun payResultSuccess(payType: Int) = hear("paid $payType")
        override fun payResultError(msg: String) = hear("error $msg")
        override fun orderResultSuccess(order: String, payType: Int) = hear("order $order $payType")
        override fun orderResultError(msg: String) = hear("order error $msg")
    }

    @Before
    fun setUp() {
        HttpConstant.baseURL = server.baseUrl
        SDKConfigure.mInstance.preInit(app)
        // Empties pay_order so that recorded() starts from [] in every test.
        GmDatabaseHelper.writableDatabase.delete("pay_order", null, null)
    }

    @After
    fun tearDown() {
        server.stop()
        // The paid flags are static, so they are reset to not paid for the next test.
        PayTask.setPaid(false)
        IpaynowPlugin.setPaid(false)
    }

    /** The pay start as a game calls it; waits for the page's pay types. */
    private fun open(payBean: PayBean = bean) {
        GMPayManager.pay(Robolectric.buildActivity(Activity::class.java).setup().get(), payBean, game)
        // The page's intent is read from the application's shadow. The controller is kept so tests
        // can pause and resume the page.
        page = Robolectric.buildActivity(PayActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Five grid children means every pay type from /pay/types is bound; item() relies on that.
        await { grid().childCount == 5 }
    }

    private fun view(name: String): View = page.get().findViewById(ProxyUtils.getControl(app, name))
    private fun grid() = view("game_pay_rcy") as RecyclerView
    private fun item(position: Int, name: String): View =
        grid().findViewHolderForAdapterPosition(position)!!.itemView.findViewById(ProxyUtils.getControl(app, name))
    /**
     * Maps a pay_way to its grid position by its index in the list, then taps that item's icon.
     * For example, 12 gives position 4 and 5 gives position 2.
     */
    private fun tapGrid(payWay: Int) = item(listOf(1, 2, 5, 6, 12).indexOf(payWay), "img_pay_icon").performClick()
    private fun text(name: String) = (view(name) as TextView).text.toString()
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun pageShowsTheBeanAndThePayTypes() {
        open()
        assertEquals(listOf("【一区】- 剑客", "￥6", "60元宝"), listOf("tv_pay_game_info", "tv_pay_money", "tv_pay_msg").map { text(it) })
        assertEquals(listOf("支付宝", "微信支付", "支付宝扫码", "微信H5", "花呗"), (0..4).map { (item(it, "tv_pay_name") as TextView).text })
        // The third grid item must show its tv_pay_more view.
        assertEquals(View.VISIBLE, item(2, "tv_pay_more").visibility)
        // Exactly one /pay/types request is sent, carrying the bean's game_id.
        assertEquals("1001", server.received.single { it.path == "/pay/types" }.params["game_id"])
    }

    @Test
    fun alipayPlacesAndRecordsTheOrderThenPays() {
        open()
        view("iv_pay_ali").performClick()
        await { page.get().isFinishing }
        // By default PayTask answers not paid, so the game hears the order and then a failure. The
        // order is kept while the failure is reported and is gone from pay_order once the page
        // finishes.
        assertEquals(listOf("order GR100001 1 []", "error 支付失败 [GR100001]"), game.heard)
        assertEquals(emptyList<String>(), recorded())
        val sent = server.received.single { it.path == "/pay/order" }.params
        // The /pay/order request must carry the chosen pay_way and the bean's price, prodid,
        // role_id and trade_no.
        assertEquals(listOf("1", "6", "gold60", "r1", "cp-1"), listOf("pay_way", "price", "prodid", "role_id", "trade_no").map { sent[it] })

        // setPaid(true) makes payV2 answer paid, so this second run ends in payResultSuccess.
        // Order numbers continue from GR100002.
        PayTask.setPaid(true)
        game.heard.clear()
        open()
        tapGrid(12)
        await { page.get().isFinishing }
        assertEquals(listOf("order GR100002 12 []", "paid 12 [GR100002]"), game.heard)
        assertEquals(emptyList<String>(), recorded())
    }

    @Test
    fun wechatH5NeedsWeChatThenPollsTheStatusUntilItFails() {
        open()
        // qt_pay and then iv_pay_wxchat pick WeChat. Without the WeChat package installed, the
        // game hears one callback and the toast reports that WeChat is missing.
        view("qt_pay").performClick()
        view("iv_pay_wxchat").performClick()
        await { game.heard.size == 1 }
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast())

        // Installs com.tencent.mm so the second tap passes the check, after advancing the looper
        // one second.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        idleFor(1000)
        view("iv_pay_wxchat").performClick()
        await { game.heard.size == 2 }
        val web = Robolectric.buildActivity(WechatPayWebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val webView = web.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The WebView loads /pay/h5 for the second order, GR100002, with the server's base URL as
        // Referer.
        assertEquals(server.baseUrl + "/pay/h5?order_no=GR100002", shadowOf(webView).lastLoadedUrl)
        assertEquals(mapOf("Referer" to server.baseUrl), shadowOf(webView).lastAdditionalHttpHeaders)

        // Pausing and resuming the page leads to /pay/status checks. Each wait step advances the
        // looper 500 ms until the page finishes.
        page.pause().resume()
        await { idleFor(500); page.get().isFinishing }
        // Three unpaid status checks must end in a failure, reported while both orders are still
        // kept.
        assertEquals(3, server.paths().count { it == "/pay/status" })
        assertEquals("error 支付失败 [GR100001, GR100002]", game.heard.last())
    }

    @Test
    fun wechatH5FromTheGridEndsInSuccessOnceTheOrderIsPaid() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        open()
        tapGrid(2)
        await { game.heard.size == 1 }
        // After markPaid, the status check that follows the resume must end in success, and the
        // order then leaves pay_order.
        server.markPaid("GR100001")
        page.pause().resume()
        await { idleFor(500); page.get().isFinishing }
        assertEquals(listOf("order GR100001 2 []", "paid 2 [GR100001]"), game.heard)
        assertEquals(emptyList<String>(), recorded())
    }

    @Test
    fun ipaynowIsCalledWithTheOrderAndItsAnswerReachesTheGame() {
        open()
        tapGrid(5)
        await { page.get().isFinishing }
        // IpaynowPlugin.pay receives the order as a query string built from order_no, pay_way,
        // price and props_name.
        assertEquals("order_no=GR100001&pay_way=5&price=6&props_name=60元宝", IpaynowPlugin.getLastPayData())
        // The plugin answers respCode "02" by default, which the game hears as an error.
        assertEquals(listOf("order GR100001 5 []", "error 取消支付 [GR100001]"), game.heard)

        IpaynowPlugin.setPaid(true)
        game.heard.clear()
        open()
        tapGrid(6)
        await { page.get().isFinishing }
        // With setPaid(true) the plugin answers "00", and the second order ends in
        // payResultSuccess.
        assertEquals(listOf("order GR100002 6 []", "paid 6 [GR100002]"), game.heard)
    }

    @Test
    fun aFailedOrderReachesTheGameAndBackClosesThePageOnceNoOrderIsInProgress() {
        // A bean with price "0" makes the order fail. The game hears only an order error, and
        // pay_order stays empty.
        open(PayBean(price = "0"))
        view("qt_pay").performClick()
        view("iv_pay_wxchat").performClick()
        // Back while the order is in progress shows a wait toast and leaves the page open.
        view("back").performClick()
        assertEquals("支付中...请稍后", ShadowToast.getTextOfLatestToast())
        await { game.heard.isNotEmpty() }
        assertFalse(page.get().isFinishing)
        assertEquals(listOf("order error 订单金额错误 []"), game.heard)

        // After a second of looper time no order is in progress, so back closes the page.
        idleFor(1000)
        view("back").performClick()
        assertEquals(true, page.get().isFinishing)
    }
}

/**
 * Lists the order column of every pay_order row. [order] is bracketed because ORDER is an SQL
 * keyword; the sequence ends when moveToNext is false, and use closes the cursor.
 */
private fun recorded(): List<String> = GmDatabaseHelper.readableDatabase.rawQuery("select [order] from pay_order", null).use { c ->
    generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
}

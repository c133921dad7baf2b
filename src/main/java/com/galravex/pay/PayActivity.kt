/*
 * Shows a checkout page for the PayBean passed in the launching intent, loads the payment methods
 * offered for the game, and places a server order for the method the player picks. A successful
 * order response hands off to AlipayManager, to WechatPayWebActivity, or to NowPayManager,
 * depending on payType. The payType and order fields are written when an order is placed and read
 * by the later result, resume and polling code. While the loading animation is running it acts as
 * a busy flag that blocks most clicks. Orders are recorded in PayOrderSql when placed and deleted
 * once a result comes back.
 */
package com.galravex.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galravex.lib.base.view.BaseActivity
import com.galravex.lib.db.pay.PayOrderSql
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.util.GMToastUtils
import com.galravex.lib.util.ProxyUtils
import com.galravex.pay.adapter.PayListAdapter
import com.galravex.pay.alipay.AlipayManager
import com.galravex.pay.bean.PayBean
import com.galravex.pay.bean.PayListBean
import com.galravex.pay.bean.PayResponseBean
import com.galravex.pay.callback.PayCallback
import com.galravex.pay.nowpay.NowPayManager
import com.galravex.pay.request.PayRequest
import com.galravex.pay.request.PayStatusRequest
import com.galravex.pay.request.PayTypesRequest
import com.galravex.pay.utils.ApkUtils
import com.galravex.pay.utils.setOnFastClickListener
import com.galravex.pay.wechat.WechatPayWebActivity
import java.text.SimpleDateFormat
import java.util.Date

/**
 * SDK支付二级页面（包括支付宝、微信等支付方式）
 */
class PayActivity : BaseActivity(), PayCallback {
    /**
     * 支付类型选项的容器
     */
    private lateinit var pay_rcy: RecyclerView

    /**
     * 支付加载动画容器
     */
    private lateinit var mIvLoading: ImageView

    /**
     * 支付加载动画
     */
    private lateinit var mLoadAnim: Animation

    /**
     * 支付类型选项的显示Adapter
     */
    private var payListAdapter: PayListAdapter? = null

    /**
     * 角色-游戏信息描述
     */
    private lateinit var mTvGameInfo: TextView

    /**
     * 角色需要支付金额描述
     */
    private lateinit var mTvPayMoney: TextView

    /**
     * 支付详情描述
     */
    private lateinit var mTvPayMsg: TextView

    /**
     * 支付宝支付选项
     */
    private lateinit var mIvAliPay: ImageView

    /**
     * 微信支付选项
     */
    private lateinit var mIvWxchatPay: ImageView

    /**
     * 返回选项监听
     */
    private lateinit var mIvback: ImageView

    /**
     * 微信支付方式
     */
    private lateinit var wxPay: LinearLayout

    /**
     * 支付选项（支付方式12）
     */
    private lateinit var mIvHbPay: ImageView

    /**
     * 其它支付方式
     */
    private lateinit var qtPay: LinearLayout

    /**
     * 支付日志显示Tag
     */
    private val TAG: String = "GMPAY"

    /**
     * 支付方式
     * 1、12支付宝 2微信 5、6 NowPay（6为微信H5）
     */
    private var payType: Int = 1

    /**
     * 角色支付信息参数封装的Bean对象
     */
    private var mPayBean: PayBean? = null

    /**
     * NowPay支付管理类
     */
    private var nowPayManager: NowPayManager? = null

    /**
     * 记录订单号
     */
    private var order: String = ""

    /**
     * 支付方式params参数
     */
    private var payParamsStr =
            "appId=YOUR_APP_ID&deviceType=01&funcode=WP001&mhtCharset=UTF-8"+
            "&mhtCurrencyType=156&mhtOrderAmt=1"+
            "&mhtOrderDetail=mhtOrderDetail"+
            "&mhtOrderName=subject.."+
            "&mhtOrderNo=no_1676459235669"+
            "&mhtOrderStartTime=20230215190715"+
            "&mhtOrderType=05"+
            "&mhtSignType=MD5"+
            "&mhtSignature=YOUR_SIGNATURE"+
            "&notifyUrl=https://pay-sdk.example/api/pay/ipaynow_callback"+
            "&payChannelType=13&version=1.0.3"

    /**
     * 订单查询次数
     */
    private var checkOrderNum = 0

    /**
     * 检查订单Handler
     * 微信支付返回后 设置一个延迟器 进行订单查询
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        // Posted only by onResume and by the retry branch in checkOrderStatus, so each message
        // means one more status query. The query reads the order field at the moment the message
        // fires.
        override fun handleMessage(msg: Message) {
            checkOrderStatus(order)
        }
    }

    /**
     * The steps run in this order because payTypes and initListener both use the views and the
     * adapter that initView creates. Without the adapter, payListAdapter?.setListener would
     * quietly do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProxyUtils.getLayout(this, "activity_pay"))
        initView()
        payTypes()
        initListener()
        nowPayManager = NowPayManager()
        nowPayManager?.init(this)
    }

    /**
     * Layouts, views, drawables and strings are all looked up by name through ProxyUtils rather
     * than through R constants. If the intent has no "payBean", the header texts are left as they
     * are and onPlaceOrder later refuses to run.
     */
    private fun initView() {
        pay_rcy = findViewById(ProxyUtils.getControl(this, "game_pay_rcy"))
        mIvLoading = findViewById(ProxyUtils.getControl(this, "pay_loading_view"))
        mLoadAnim = AnimationUtils.loadAnimation(this, ProxyUtils.getAnim(this, "xqhy_loading"))
        mLoadAnim.interpolator = LinearInterpolator()
        mTvGameInfo = findViewById(ProxyUtils.getControl(this, "tv_pay_game_info"))
        mTvPayMoney = findViewById(ProxyUtils.getControl(this, "tv_pay_money"))
        mTvPayMsg = findViewById(ProxyUtils.getControl(this, "tv_pay_msg"))
        mIvAliPay = findViewById(ProxyUtils.getControl(this, "iv_pay_ali"))
        mIvWxchatPay = findViewById(ProxyUtils.getControl(this, "iv_pay_wxchat"))
        mIvback = findViewById(ProxyUtils.getControl(this, "back"))
        qtPay = findViewById(ProxyUtils.getControl(this, "qt_pay"))
        wxPay = findViewById(ProxyUtils.getControl(this, "wx_pay"))
        mIvHbPay = findViewById(ProxyUtils.getControl(this, "iv_pay_hb"))
        mPayBean = intent.getSerializableExtra("payBean") as? PayBean

        mIvback.setImageDrawable(getDrawable(ProxyUtils.getDrawable(this, "xqhy_icon_close")))

        mPayBean?.let {
            // Builds a header such as "【S1】- Hero" from the server and role names.
            mTvGameInfo.text = "【" + it.server_name + "】- " + it.role_name
            mTvPayMoney.text = getString(ProxyUtils.getString(this, "pay_money"), it.price)
            mTvPayMsg.text = it.props_name
        }

        payListAdapter = PayListAdapter(this)
        // Lays out the fetched payment methods in three columns.
        pay_rcy.layoutManager = GridLayoutManager(this, 3)
        pay_rcy.adapter = payListAdapter
    }

    /**
     * 开启订单请求等待动画
     */
    private fun startProgressAnimation() {
        // While this animation is attached, mIvLoading.animation is non-null, and the click guards
        // in initListener read that as "payment in progress".
        mIvLoading.visibility = View.VISIBLE
        mIvLoading.startAnimation(mLoadAnim)
    }

    /**
     * 关闭订单请求等待动画
     */
    private fun stopProgressAnimation() {
        // clearAnimation resets mIvLoading.animation to null, which lets the click guards accept
        // new payment choices again.
        mIvLoading.clearAnimation()
        mIvLoading.visibility = View.GONE
    }

    private fun initListener() {
        // Closing the page is refused while the loading animation runs; otherwise the page
        // finishes.
        mIvback.setOnFastClickListener {
            mIvLoading.animation?.let {
                GMToastUtils.show("支付中...请稍后")
            } ?: finish()
        }
        // Swaps the "other methods" row for the WeChat row, so the WeChat option only appears
        // after this tap.
        qtPay.setOnFastClickListener {
            qtPay.visibility = View.GONE
            wxPay.visibility = View.VISIBLE
        }

        // 支付宝选项 -- 回调：支付宝支付回调
        mIvAliPay.setOnFastClickListener {
            mIvLoading.animation?.let {
                GMToastUtils.show("支付中...请稍后")
            } ?: run {
                payType = 1
                onPlaceOrder()
            }
        }

        // 微信选项 -- 回调：微信支付回调
        mIvWxchatPay.setOnFastClickListener {
            mIvLoading.animation?.let {
                GMToastUtils.show("支付中...请稍后")
            } ?: run {
                startProgressAnimation()
                payType = 2
                onPlaceOrder()
            }
        }

        mIvHbPay.setOnFastClickListener {
            mIvLoading.animation?.let {
                GMToastUtils.show("支付中...请稍后")
            } ?: run {
                payType = 12
                onPlaceOrder()
            }
        }

        // Maps a payWay from the server-provided list onto payType. Values 5 and 6 bypass the busy
        // guard, and any value not listed here is ignored.
        payListAdapter?.setListener(object : PayListAdapter.OnClickInterface {
            override fun onClick(position: Int, payWay: Int) {
                when (payWay) {
                    1 -> {
                        mIvLoading.animation?.let {
                            GMToastUtils.show("支付中...请稍后")
                        } ?: run {
                            payType = 1
                            onPlaceOrder()
                        }
                    }

                    2 -> {
                        mIvLoading.animation?.let {
                            GMToastUtils.show("支付中...请稍后")
                        } ?: run {
                            payType = 2
                            onPlaceOrder()
                        }
                    }

                    5 -> {
                        payType = 5
                        onPlaceOrder()
                    }

                    6 -> {
                        payType = 6
                        onPlaceOrder()
                    }

                    12 -> {
                        mIvLoading.animation?.let {
                            GMToastUtils.show("支付中...请稍后")
                        } ?: run {
                            payType = 12
                            onPlaceOrder()
                        }
                    }
                }

            }
        })
    }

    /**
     * 当前游戏版本的支付方式
     */
    private fun payTypes() {
        // Asks the server which payment methods are available for HttpConstant.SDK_GAME_ID.
        var request = PayTypesRequest()
        @Suppress("UNCHECKED_CAST")
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<List<PayListBean>>>() {
            override fun onRequestSuccess(data: ResponseBean<List<PayListBean>>) {
                // A null or empty list leaves the grid's visibility unchanged, so only the fixed
                // method icons remain usable.
                if (data.data.isNullOrEmpty()) {
                    return
                }
                pay_rcy.visibility = View.VISIBLE
                payListAdapter?.setData(data.data)
            }

            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.d(TAG, data?.msg.toString())
                pay_rcy.visibility = View.GONE
            }

        })

        var body = HashMap<String, Any>()
        body["game_id"] = HttpConstant.SDK_GAME_ID
        request.sendPostRequest(body)
    }

    /**
     * 玩家选择支付方式后
     * 拉取该支付方式的支付数据（支持sdk和H5两种）
     */
    private fun onPlaceOrder() {

        // Without a PayBean there is nothing to order, so the click is only logged.
        if (mPayBean == null) {
            Log.d(TAG, "payBean is null")
            return
        }

        // mutableMapOf returns a LinkedHashMap, which is a subclass of HashMap, so the cast to
        // HashMap<String, Any> succeeds. The result is stored in the shared companion params, and
        // pay_way carries the payType that the click handler has just set.
        @Suppress("UNCHECKED_CAST")
        PayActivity.params = mutableMapOf(
            "game_id" to mPayBean!!.game_id,
            "main_server_id" to mPayBean!!.main_server_id,
            "server_id" to mPayBean!!.server_id,
            "role_id" to mPayBean!!.role_id,
            "server_name" to mPayBean!!.server_name,
            "trade_no" to mPayBean!!.trade_no,
            "price" to mPayBean!!.price,
            "props_name" to mPayBean!!.props_name,
            "role_name" to mPayBean!!.role_name,
            "payplatform2cp" to mPayBean!!.payplatform2cp,
            "uid" to mPayBean!!.userId,
            "prodid" to mPayBean!!.prodid,
            "sdk_version" to 1,
            "scene" to 10,
            "role_level" to mPayBean!!.role_level,
            "job_id" to mPayBean!!.job_id,
            "job_name" to mPayBean!!.job_name,
            "pay_way" to payType
        ) as HashMap<String, Any>

        var request = PayRequest()
        request.sendPostRequest(PayActivity.params)
        @Suppress("UNCHECKED_CAST")
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<PayResponseBean>>() {
            override fun onRequestSuccess(data: ResponseBean<PayResponseBean>) {
                // The order number must be stored before anything else because the status polling,
                // the local order record and payResultSuccess/payResultError all key on the order
                // field.
                order = data.data.order_no.toString()

                // 开始支付
                GMPayManager.payOrderSuccessCallback(order,payType)
                // payType is read when the response arrives, so the branch follows the most
                // recently chosen method. Types 1 and 12 share the Alipay path and pass payType
                // through, while 5 and 6 both go through NowPay, using its plain and WeChat H5
                // entry points.
                when (payType) {
                    1, 12 -> {
                        var alipayManager = AlipayManager()
                        alipayManager.setCallback(this@PayActivity)
                        alipayManager.pay(
                            this@PayActivity, data.data.order, payType
                        )
                    }

                    2 -> 
                        if (ApkUtils.checkIsInstall(this@PayActivity,"com.tencent.mm")) {
                            var intent = Intent(this@PayActivity, WechatPayWebActivity::class.java);
                            intent.putExtra("URL", data.data.mWeb_url);
                            intent.putExtra("referer", data.data.referer);
                            startActivity(intent);
                            stopProgressAnimation() //已加载 关闭LOADING
                        }else{
                            GMToastUtils.show("未安装微信")
                            stopProgressAnimation()
                        }

                    5 -> {
                        nowPayManager?.pay(data.data.order, payType)
                        nowPayManager?.setNowPayCallback(this@PayActivity)
                    }

                    6 -> {
                        nowPayManager?.payWeChatH5(data.data.order, payType)
                        nowPayManager?.setNowPayCallback(this@PayActivity)
                    }
                }

                // Records the order locally with a creation time in a form such as "2024-01-31
                // 18:05:09", along with the product id and price. Success paths later delete this
                // record by order number.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = Date()
                PayOrderSql.insert(
                    order,
                    simpleDateFormat.format(date),
                    mPayBean!!.prodid,
                    mPayBean!!.price
                )
            }

            // A failed order request reports the server message, or an empty string if there is
            // none, to GMPayManager. It then shows the message and releases the busy state.
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                // 请求失败 回调错误信息并提示
                GMPayManager.payOrderErrorCallback(data?.msg.orEmpty())
                GMToastUtils.show(data?.msg)
                stopProgressAnimation()
            }
        })
    }

    /**
     * WeChat payment happens in another activity, so the result is learned by polling once this
     * page is visible again. The counter is reset so that each resume gets up to three queries,
     * and the first one runs 500 ms after resuming.
     */
    override fun onResume() {
        super.onResume()

        // 微信支付页面 手动进行查询订单
        if (payType == 2) {
            startProgressAnimation()
            checkOrderNum = 0
            mHandler.sendEmptyMessageDelayed(0, 500)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the NowPay manager and drops queued status queries together with the page.
        nowPayManager?.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 检查订单
     * 当订单状态参数为success时-返回成功并删除本地订单数据库
     * 当订单状态参数为fail时-延迟后再次查询 查询满三次仍为fail则返回支付失败
     */
    private fun checkOrderStatus(orderId: String) {
        // The counter is incremented before the request, so the queries are numbered 1, 2 and 3.
        // With failures each time, a query runs at 500 ms, another 1000 ms later, and a third 1000
        // ms after that, and then polling stops.
        checkOrderNum++
        var request = PayStatusRequest()
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<PayResponseBean>>() {
            override fun onRequestSuccess(data: ResponseBean<PayResponseBean>) {
                // Success clears any pending retry and the local record. The page finishes only if
                // the order polled is still the current one.
                if (data.data.status == "success") {
                    GMPayManager.paySuccessCallback(payType)
                    PayOrderSql.delete(orderId)
                    mHandler.removeCallbacksAndMessages(null)
                    if (orderId == order) {
                        finish()
                    }
                    Log.d(TAG, "query wxpay success $orderId")
                } else if (data.data.status == "fail") {
                    // On the third "fail" result, polling and the spinner stop. A failure is
                    // reported, and the page closes only when this is still the current order.
                    if (checkOrderNum >= 3) {
                        mHandler.removeCallbacksAndMessages(null)
                        stopProgressAnimation() //定时结束返回fail 依然无法成功 关闭等待动画
                        if (orderId == order) {
                            GMPayManager.payErrorCallback("支付失败")
                            finish()
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(0, 1000)
                    }

                    Log.d(TAG, "query wxpay  fail$orderId")
                }

            }

            // A network failure schedules no retry, so polling and its loading animation stop here.
            override fun onRequestDefeat(data: ResponseBean<*>?) {
                Log.d(TAG, "Order interface query failed")
                data?.msg?.let {
                    GMPayManager.payErrorCallback(it)
                }
                stopProgressAnimation()
            }
        })

        // The status endpoint is queried by the order number returned from onPlaceOrder.
        var body = HashMap<String, Any>()
        body["order_no"] = orderId

        request.sendPostRequest(body)
    }

    /**
     * 支付结果
     */
    override fun payResultSuccess() {
        // AlipayManager and NowPayManager call back here through PayCallback. Both success and
        // error remove the local order record and close the page, and they differ only in the log
        // line.
        PayOrderSql.delete(order)
        finish()
        Log.d(TAG, "pay success $order")
    }

    override fun payResultError() {
        PayOrderSql.delete(order)
        finish()
        Log.d(TAG, "pay fail $order")
    }

    /**
     * Stored on the companion object, so every PayActivity instance shares it. It is assigned in
     * onPlaceOrder just before it is read, because reading a lateinit property before that would
     * throw.
     */
    companion object {
        /**
         * 支付相关参数存储
         */
        private lateinit var params: HashMap<String, Any>
    }
}

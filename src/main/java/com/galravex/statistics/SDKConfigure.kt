/*
 * Drives SDK startup in two phases and holds the module services it creates. preInit stores the
 * application context, starts the HTTP helpers, copies the assets config into HttpConstant,
 * registers a process lifecycle observer and pre-initialises the tripartite and track modules.
 * init checks and stores the ids, starts device-info and OAID collection, then queues two
 * main-thread messages: authentication after 600 ms and an OAID timeout after 3000 ms. The
 * authentication response fills SDKConstant credentials and the statistics URL, sets
 * GMSDKUtil.inited, starts the modules the server enables and reports to the stored IInitCallback.
 * Callers reach the shared instance through mInstance.
 */
package com.galravex.statistics

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import com.galravex.lib.GMSDKUtil
import com.galravex.lib.SDKContextHolder
import com.galravex.lib.authentication.LoginModuleInterface
import com.galravex.lib.authentication.PayModuleInterface
import com.galravex.lib.authentication.SDKServiceUtil
import com.galravex.lib.authentication.TrackModuleInterface
import com.galravex.lib.authentication.TripartiteModuleInterface
import com.galravex.lib.constant.DeviceInfoConstant
import com.galravex.lib.constant.SDKConstant
import com.galravex.lib.game.CheckGameChanelRequest
import com.galravex.lib.network.net.BaseHttpRequest
import com.galravex.lib.network.net.HttpConstant
import com.galravex.lib.network.net.HttpManager
import com.galravex.lib.network.net.bean.ResponseBean
import com.galravex.lib.network.urlhttp.helper.AbsBaseRequest
import com.galravex.lib.network.urlhttp.helper.HttpRequestHelper
import com.galravex.lib.oaid.OaidHelper
import com.galravex.lib.util.GMAppUtil
import com.galravex.lib.util.GMConfigureUtil
import com.galravex.lib.util.deviceutils.SystemInfoUtils
import com.galravex.statistics.bean.SdkAppraisalBean
import com.galravex.statistics.constant.StatisConstant
import com.galravex.statistics.listener.IInitCallback
import com.galravex.statistics.listener.ProcessLifecycleObserver
import com.galravex.statistics.request.SDKActivationRequest
import com.galravex.statistics.request.SDKAppraisalRequest
import org.json.JSONObject

/**
 * @desc sdk配置类
 */
class SDKConfigure {
    /**
     * Set on the main thread by the OAID callback or by the 3 s timeout. Each checks it first, so
     * only the first of them sends the activation report.
     */
    var mOaidCallBackDone = false

    private val TAG: String = SDKConstant.SDK_TAG
    /**
     * What codes for the only two messages mHandler handles; both are queued once by each init
     * call that passes validation.
     */
    private val HANDLER_MSG_AUTHENTICATION = 0
    private val HANDLER_MSG_OAID_NOT_BACK = 1

    /**
     * Asset file that initConfigureInfo reads as JSON text.
     */
    private val filePath = "sdk_info.txt"

    /**
     * Stays null unless authentication returns login == 1, so onResume and onPause do nothing
     * until then.
     */
    var loginService: LoginModuleInterface? = null
    var payService: PayModuleInterface? = null
    /**
     * Fetched in preInit and fetched again after a successful authentication, so the later module
     * init runs on a fresh lookup.
     */
    private var trackService: TrackModuleInterface? = null
    private var tripartiteService: TripartiteModuleInterface? = null
    private var mInitCallback: IInitCallback? = null

    /**
     * Bound to the main looper, so the delayed messages and the runnable posted by the OAID
     * callback run one at a time on one thread, and the check-then-set on mOaidCallBackDone is
     * never interleaved.
     */
    private var mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == HANDLER_MSG_AUTHENTICATION) {
                DeviceInfoConstant.getDeviceId(SDKContextHolder.getContext())
                authentication()
            } else if (msg.what == HANDLER_MSG_OAID_NOT_BACK) {
                if (mOaidCallBackDone) return
                mOaidCallBackDone = true
                Log.e("OaidHelper", "时间到，oaid没取到")
                dealOaidBack()
                // The activation report has already been sent without an OAID; the error text is
                // set only after that.
                SDKConstant.OAID_ERROR = "code:10009,msg:长时间未返回"
                StatisConstant.oaidError()
            }
        }
    }

    /**
     * 应用前期非耗时初始化操作
     */
    fun preInit(context: Context) {
        // The context is stored first so the HTTP setup and the config read that follow can use
        // it.
        SDKContextHolder.setApplicationContext(context)
        HttpManager.init(context)
        HttpRequestHelper.init()
        // The Boolean result is ignored: a missing or incomplete config file is only logged and
        // preInit carries on.
        initConfigureInfo(context)
        applicationOnCreate()
        tripartiteService = SDKServiceUtil.getTripartiteService()
        tripartiteService?.tripartitePreLInit(context)
        trackService = SDKServiceUtil.getTrackService()
        trackService?.trackModulePreInit()
    }

    /**
     * 初始化
     *
     * @param context   上下文
     * @param app_id    应用id
     * @param app_key   应用appKey
     * @param channel_id 渠道id
     */
    fun init(
        context: Context,
        app_id: String,
        app_key: String,
        channel_id: String,
        callback: IInitCallback
    ) {
        try {
            // Validation runs before mInitCallback is set, so the passed callback is called
            // directly.
            if (app_key.isEmpty() || app_id.isEmpty() || channel_id.isEmpty()) {
                Log.e(TAG, "init: 初始化失败，context、app_key、app_id、channel_id为空")
                callback.initError()
                return
            }

            // A repeat call after a successful authentication returns without calling either
            // callback method.
            if (GMSDKUtil.inited) return

            // Later results from authentication, and from the catch below, go to this stored
            // callback.
            mInitCallback = callback
            SDKConstant.SDK_APP_KEY = app_key
            SDKConstant.SDK_APP_ID = app_id
            SDKConstant.SDK_CHANNEL = channel_id

            //设置SDK上下文
            SDKContextHolder.setSDKContext(context)

            //初始化设备信息
            DeviceInfoConstant.initDeviceInfo(context)

            //这里进行延迟或者同步操作，最多延迟3s
            OaidHelper.getInstance(context).setOaidGotCallback { s ->
                Log.i("OaidHelper", "OaidGotCallback,oaid=$s")
                DeviceInfoConstant.getDeviceId(context)
                // The OAID callback may arrive on another thread. The flag and the activation
                // report are moved onto the main thread, where the timeout checks the same flag.
                mHandler.post {
                    if (mOaidCallBackDone) return@post
                    mOaidCallBackDone = true
                    dealOaidBack()
                }
            }
            // Retrieval is started only after the callback above is registered.
            SystemInfoUtils.OAIDInit(context)


            //600ms后发鉴权
            mHandler.sendEmptyMessageDelayed(HANDLER_MSG_AUTHENTICATION, 600)
            //3000ms后oaid没回调则不等了
            mHandler.sendEmptyMessageDelayed(HANDLER_MSG_OAID_NOT_BACK, 3000)
        } catch (e: Exception) {
            e.printStackTrace()
            // On a first call, an exception thrown before mInitCallback is assigned leaves it
            // null, so only the stack trace is printed.
            mInitCallback?.initError()
        }
    }

    /**
     * Every call sends one activation report. Only the first of the timeout and the OAID callback
     * calls this.
     */
    @Synchronized
    private fun dealOaidBack() {
        //激活上报
        SDKActivationRequest().sendPostRequest()
        // Runs right after the activation request is sent; it does not wait for that request's
        // response.
        StatisConstant.onDeviceStart()
    }


    /**
     * 封装：发起鉴权
     */
    private fun authentication() {
        // Clears any other queued authentication message so that each handling sends one request.
        mHandler.removeMessages(HANDLER_MSG_AUTHENTICATION)
        // Sent as an empty JSON body.
        val map = LinkedHashMap<String, Any>()
        val request = SDKAppraisalRequest()
        request.setCallBack(object : AbsBaseRequest.CallBack<ResponseBean<SdkAppraisalBean>> {
            override fun onRequestSuccess(data: ResponseBean<SdkAppraisalBean>) {
                Log.e(TAG, "sdk鉴权: sdk请求鉴权成功")
                val response = data.data
                if (response != null) {
                    // When stsToken or a field is null, Kotlin's nullable toString() stores the
                    // text "null" rather than an empty value.
                    SDKConstant.ALIYUN_ACCESS_KEY_ID = response.stsToken?.accessKeyId.toString()
                    SDKConstant.ALIYUN_ACCESS_KEY_SECRET =
                        response.stsToken?.accessKeySecret.toString()
                    SDKConstant.ALIYUN_SECURITY_TOKEN = response.stsToken?.securityToken.toString()
                    SDKConstant.ALIYUN_LOGSTORE = response.stsToken?.logstore.toString()
                    SDKConstant.ALIYUN_PROJECT = response.stsToken?.project.toString()
                    SDKConstant.ALIYUN_ENDPOINT = response.stsToken?.endpoint.toString()
                    HttpConstant.statisticsUrl =
                        "https://${SDKConstant.ALIYUN_PROJECT}.${SDKConstant.ALIYUN_ENDPOINT}"

                    // This is reached only when the response carries data. If authentication fails
                    // or the data is null, the SDK stays uninitialised and the caller gets initError.
                    GMSDKUtil.inited = true
                    StatisConstant.init()

                    // Only the exact value 1 enables a module; any other value leaves its service
                    // untouched.
                    if (response.login == 1) {
                        loginService = SDKServiceUtil.getLoginService()
                        loginService?.loginModuleInit(SDKContextHolder.getContext(), response.login)
                    }
                    if (response.pay == 1) {
                        payService = SDKServiceUtil.getPayService()
                        payService?.payModuleInit(SDKContextHolder.getContext(), response.pay)
                    }
                    if (response.tripartite == 1) {
                        tripartiteService = SDKServiceUtil.getTripartiteService()
                        tripartiteService?.tripartiteModuleInit(
                            SDKContextHolder.getContext(),
                            response.tripartite
                        )
                    }
                    // The track module is initialised on every successful response, given the
                    // tripartite flag and netSampleRate.
                    trackService = SDKServiceUtil.getTrackService()
                    trackService?.trackModuleInit(
                        SDKContextHolder.getContext(),
                        response.tripartite,
                        response.netSampleRate
                    )
                    // Success is reported only after all enabled modules have been initialised.
                    mInitCallback?.initSuccess()
                } else {
                    mInitCallback?.initError()
                }
            }

            override fun onRequestDefeat(data: ResponseBean<*>) {
                Log.e(TAG, "sdk鉴权: sdk请求鉴权失败，" + data.msg)
                // Any failed response leaves GMSDKUtil.inited false, so a later init call runs the
                // whole sequence again.
                mInitCallback?.initError()
            }
        })
        request.sendPostJsonRequest(map)
        // Sent right after the authentication request, without waiting for its result.
        checkGameChanel()
    }

    fun setLaunchLogModel(launchLogModel: Boolean) {
        // Only stores the flag in HttpConstant; the HTTP layer reads it from there.
        HttpConstant.LAUNCH_MODEL = launchLogModel
    }

    /**
     * 从assets文件中读取sdk相关信息
     */
    private fun initConfigureInfo(ctx: Context): Boolean {
        // Set before the file is read, so the package name is present even when the config is
        // missing.
        HttpConstant.SDK_PACK_NAME = GMAppUtil.getAppName(ctx)
        val configureInfo = GMConfigureUtil.getAssetsString(
            ctx,
            filePath
        )
        // A missing or empty asset leaves every other HttpConstant config field as it was.
        if (configureInfo.isNullOrEmpty()) return false
        // Malformed JSON throws here; nothing in this method or in preInit catches it.
        val jsonObject = JSONObject(configureInfo)
        HttpConstant.SDK_CHANNEL_ID = GMConfigureUtil.isSdkInfo(jsonObject, "channel")
        HttpConstant.SDK_APPID = GMConfigureUtil.isSdkInfo(jsonObject, "app_id")
        HttpConstant.SDK_SHA1Key = GMConfigureUtil.isSdkInfo(jsonObject, "sign_key")
        HttpConstant.SDK_PROMOTE_ID = GMConfigureUtil.isSdkInfo(jsonObject, "promote_id")
        HttpConstant.SDK_GAME_ID = GMConfigureUtil.isSdkInfo(jsonObject, "game_id")
        HttpConstant.SDK_JL_KEY = GMConfigureUtil.isSdkInfo(jsonObject, "jl_appkey")
        HttpConstant.SDK_JL_CHANNEL = GMConfigureUtil.isSdkInfo(jsonObject, "jl_channel")
        HttpConstant.SDK_GDT_ID = GMConfigureUtil.isSdkInfo(jsonObject, "gdt_userActionSetId")
        HttpConstant.SDK_GDT_KEY = GMConfigureUtil.isSdkInfo(jsonObject, "gdt_appSecretKey")
        HttpConstant.SDK_KS_KEY = GMConfigureUtil.isSdkInfo(jsonObject, "ks_appId")
        HttpConstant.SDK_KS_NAME = GMConfigureUtil.isSdkInfo(jsonObject, "ks_appName")
        HttpConstant.SDK_KS_CHANNEL = GMConfigureUtil.isSdkInfo(jsonObject, "ks_appChannel")
        HttpConstant.SDK_UM_KEY = GMConfigureUtil.isSdkInfo(jsonObject, "umeng_appkey")
        HttpConstant.SDK_UM_CHANNEL = GMConfigureUtil.isSdkInfo(jsonObject, "umeng_channel")
        HttpConstant.SDK_TRIPARTITE = GMConfigureUtil.isSdkInfo(jsonObject, "tripartite_channel")
        HttpConstant.SDK_USER_PRIVACY = GMConfigureUtil.isSdkInfo(jsonObject, "user_privacy")
        HttpConstant.SDK_RESIGN_PRIVACY =
            GMConfigureUtil.isSdkInfo(jsonObject, "user_resign_privacy")
        HttpConstant.SDK_CHILDREN_PRIVACY =
            GMConfigureUtil.isSdkInfo(jsonObject, "children_privacy")
        HttpConstant.SDK_SHARE_LIST = GMConfigureUtil.isSdkInfo(jsonObject, "third_list_privacy")
        HttpConstant.SDK_READ_IMEI = GMConfigureUtil.isSdkInfo(jsonObject, "read_IMEI")
        // Only app_id and sign_key are required; every other key may come back empty without
        // failing.
        if (HttpConstant.SDK_APPID.isNullOrEmpty() || HttpConstant.SDK_SHA1Key.isNullOrEmpty()) {
            Log.e(TAG, "APPID或者APPKEY为空")
            return false
        }
        return true
    }

    private fun applicationOnCreate() {
        // Observes the whole process, not one activity; the three injected actions are empty.
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        val processLifecycleObserver = ProcessLifecycleObserver()
        processLifecycleObserver.inject(
            {},
            {},
            {}
        )
        lifecycle.addObserver(processLifecycleObserver)
    }

    fun onResume(activity: Activity) {
        // Forwards only to the login module, and only after authentication has created it.
        loginService?.onResume(activity)
    }

    fun onPause() {
        loginService?.onPause()
    }

    /**
     * These hooks are empty and do nothing.
     */
    fun onStart() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onCreate() {}

    /**
     * 校验游戏渠道
     */
    private fun checkGameChanel() {
        val request = CheckGameChanelRequest()
        val body = mutableMapOf<String, Any>()
        // The package name comes from preInit and game_id from the config file, so preInit must
        // have run for both to be set.
        body["package_name"] = HttpConstant.SDK_PACK_NAME
        body["game_id"] = HttpConstant.SDK_GAME_ID
        // Both callbacks are empty, so the check's result is discarded.
        request.setCallback(object : BaseHttpRequest.Callback<ResponseBean<Any>>() {
            override fun onRequestSuccess(data: ResponseBean<Any>) {}

            override fun onRequestDefeat(data: ResponseBean<*>) {}
        })
        request.sendPostRequest(body)
    }

    fun openLog(isLog: Boolean) {
        // Only sets the global flag; nothing here reads it.
        SDKConstant.IS_LOG = isLog
    }

    companion object {
        /**
         * Created on first access; the SYNCHRONIZED mode makes concurrent first accesses share one
         * instance.
         */
        val mInstance: SDKConfigure by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SDKConfigure() }
    }
}

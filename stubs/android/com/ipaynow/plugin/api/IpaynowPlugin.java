/*
 * Stand-in for the ipaynow plug-in (a billing service). pay keeps the pay info it was given and
 * answers the receiver on the main thread, after pay returns, with respCode "02" (not paid); only a
 * test's own setPaid(true) makes it answer "00" (paid).
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

public class IpaynowPlugin {
    private static final IpaynowPlugin sInstance = new IpaynowPlugin();
    private static volatile boolean sPaid = false;
    private static volatile String sLastPayData;
    private IpaynowLoading mLoading = new IpaynowLoading();
    private ReceivePayResult mReceiver;

    public static IpaynowPlugin getInstance() {
        return sInstance;
    }

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    /** The pay info of the latest pay call. */
    public static String getLastPayData() {
        return sLastPayData;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        return mLoading;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        mLoading = loading;
        return this;
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
        return this;
    }

    public void pay(String payData) {
        sLastPayData = payData;
        ReceivePayResult receiver = mReceiver;
        ResponseParams params = new ResponseParams();
        params.respCode = sPaid ? "00" : "02";
        params.respMsg = sPaid ? "支付成功" : "用户取消";
        new Handler(Looper.getMainLooper()).post(() -> receiver.onIpaynowTransResult(params));
    }

    public void onActivityDestroy() {
        mReceiver = null;
    }
}

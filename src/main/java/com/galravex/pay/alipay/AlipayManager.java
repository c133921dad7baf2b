/*
 * Runs an Alipay payment on a worker thread and passes the result map back through a Handler. On
 * the Handler's thread the result is sorted into success or error, and both GMPayManager and an
 * optional PayCallback are told which. payType and the callback are instance fields that are read
 * when the result arrives.
 */
package com.galravex.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.galravex.pay.GMPayManager;
import com.galravex.pay.callback.PayCallback;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AlipayManager {
    private final int SDK_PAY_FLAG = 1;
    private final String RESULT_CODE_PAY_SUCCESS = "9000";
    private final String RESULT_CODE_PAY_CACEL = "6001";
    private int payType = 1;
    private PayCallback zfbPayCallback = null;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    PayResult payResult = new PayResult(map);
                    //支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), RESULT_CODE_PAY_SUCCESS)) {
                        // 返回通知，发送支付成功成功广播
                        GMPayManager.INSTANCE.paySuccessCallback(payType);
                        if (zfbPayCallback != null) {
                            zfbPayCallback.payResultSuccess();
                        }
                    } else {
                        // In both branches GMPayManager is notified before the optional callback.
                        GMPayManager.INSTANCE.payErrorCallback("支付失败");
                        // 支付宝返回错误或者用户取消
                        if (zfbPayCallback != null) {
                            zfbPayCallback.payResultError();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void pay(Activity activity,String info,Integer payType) {
        //提前保存好payType
        this.payType=payType;

        Thread payThread = new Thread(() -> {
            PayTask alipay = new PayTask(activity);
            // payV2 blocks until the Alipay flow ends, which is why it runs off the calling
            // thread; its result map is handed to mHandler.
            Map<String, String> result = alipay.payV2(info, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        });
        payThread.start();
    }

    public AlipayManager() { }

    public void setCallback(PayCallback payCallback){
        zfbPayCallback=payCallback;
    }
}

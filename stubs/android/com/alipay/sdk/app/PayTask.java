/*
 * Stand-in for the Alipay SDK's PayTask (a billing service). payV2 answers at once with resultStatus
 * "6001" (not paid); only a test's own setPaid(true) makes it answer "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sPaid = false;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sPaid ? "9000" : "6001");
        result.put("result", sPaid ? orderInfo : "");
        result.put("memo", sPaid ? "" : "用户中途取消");
        return result;
    }
}

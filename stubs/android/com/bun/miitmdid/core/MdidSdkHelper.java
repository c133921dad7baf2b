/*
 * Stand-in for the phone's OAID service (a device). InitSdk answers on a background thread with an
 * id made once per install and kept in the app's preferences. A test may turn the service off with
 * setAvailable(false): it then never answers, as a phone without the service.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    private static volatile boolean sAvailable = true;

    public static void setAvailable(boolean available) {
        sAvailable = available;
    }

    public static int InitSdk(Context context, boolean isLog, IIdentifierListener listener) {
        if (!sAvailable) {
            return 0;
        }
        new Thread(() -> {
            SharedPreferences sp = context.getSharedPreferences("oaid_service", Context.MODE_PRIVATE);
            String oaid = sp.getString("oaid", null);
            if (oaid == null) {
                oaid = UUID.randomUUID().toString();
                sp.edit().putString("oaid", oaid).commit();
            }
            String id = oaid;
            listener.OnSupport(true, () -> id);
        }).start();
        return 0;
    }
}

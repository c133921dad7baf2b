/*
 * Shows the privacy consent dialog and records the user's answer in shared preferences under the
 * privacy key. Refusing goes straight on to SDKSecurityManager.onHandlePrivacyAgree and closes the
 * dialog. Agreeing first requests phone-state and storage permissions, and onHandlePrivacyAgree is
 * reached from the permission result callbacks. Every path ends by finishing the activity unless
 * an exception is thrown first.
 */
package com.galravex.security.view;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galravex.lib.base.view.BaseActivity;
import com.galravex.lib.util.ProxyUtils;
import com.galravex.lib.util.deviceutils.GMSPUtils;
import com.galravex.security.SDKSecurityConstant;
import com.galravex.security.SDKSecurityManager;
import com.galravex.security.permission.OnPermission;
import com.galravex.security.permission.PermissionsUtils;

import java.util.List;

public class PermissionDialogActivity extends BaseActivity {
    private static final String TAG = "PermissionDialog";
    //拒绝按钮
    private TextView bt_refuse;
    //同意按钮
    private TextView bt_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ProxyUtils.getLayout(this, "activity_permission_dialog"));
        bt_refuse = findViewById(ProxyUtils.getControl(this, "bt_refuse"));
        bt_agree = findViewById(ProxyUtils.getControl(this, "bt_agree"));
        bt_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝
                GMSPUtils.getInstance(PermissionDialogActivity.this).put(SDKSecurityConstant.INSTANCE.getSP_PRIVACY_KEY(), "1");
                SDKSecurityManager.INSTANCE.onHandlePrivacyAgree(PermissionDialogActivity.this);
                finish();
            }
        });
        bt_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意授权
                GMSPUtils.getInstance(PermissionDialogActivity.this).put(SDKSecurityConstant.INSTANCE.getSP_PRIVACY_KEY(), "1");
                initPermission();
            }
        });
    }

    /**
     * 初始化权限
     */
    private void initPermission() {
        PermissionsUtils.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        try {
                            // When isAll is false, meaning only some of the three permissions were
                            // granted, this callback finishes without calling
                            // onHandlePrivacyAgree.
                            if (isAll) {
                                SDKSecurityManager.INSTANCE.onHandlePrivacyAgree(PermissionDialogActivity.this);
                            }
                            finish();
                        } catch (Exception e) {
                            // An exception from onHandlePrivacyAgree is only logged, and finish is
                            // then skipped, which leaves the dialog open.
                            Log.d(TAG, "hasPermission: " + e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        try {
                            //denied: denied permission
                            SDKSecurityManager.INSTANCE.onHandlePrivacyAgree(PermissionDialogActivity.this);
                            finish();
                        } catch (Exception e) {
                            Log.d(TAG, "noPermission2: " + e);
                            e.printStackTrace();
                        }
                    }
                });
    }
}

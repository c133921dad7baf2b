/*
 * Adds the SDK's shared request fields to every outgoing call and turns raw HTTP replies into
 * ResponseBean outcomes for a Callback. Each send method first makes sure HttpManager is set up.
 * It then merges either the signed public parameters from addParams or the plain device fields
 * from addDeviceParams into the caller's map before handing it to HttpRequest. When HttpRequest
 * reports a reply, onResponseSuccess or onResponseDefeat passes the saved parameters to the
 * callback and then calls one of its success or failure methods. Server codes are checked against
 * 200, and some codes trigger a logout through errorHandle.
 */
package com.galravex.lib.network.net;

import com.fasterxml.jackson.core.type.TypeReference;
import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.authentication.SDKServiceUtil;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.common.HttpRequest;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.utils.JsonUtils;
import com.galravex.lib.oaid.OAIDConstants;
import com.galravex.lib.util.MD5Util;
import com.galravex.lib.util.deviceutils.GMAppVersionUtils;
import com.galravex.lib.util.deviceutils.GMNetworkUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseHttpRequest<T> extends HttpRequest {

    /**
     * When false, the body is not read: a 200 reply becomes success with an empty ResponseBean,
     * and a non-200 reply becomes failure with the HTTP status as code.
     */
    private boolean mIsParse = true;
    /**
     * Handed to the callback before each outcome, so the callback can read back values the caller
     * stored with setSaveParams.
     */
    private Map<String, Object> mSaveParams;
    /**
     * Drives the typed parse of a 200 reply; when null, the body is read as a plain ResponseBean
     * instead.
     */
    private final TypeReference mTypeReference;
    private Callback mCallback;

    public BaseHttpRequest() {
        super();
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers and must not rely on them.
        mTypeReference = setTypeReference();
    }

    /**
     * 单参数泛型构建ResponseBean
     * TypeReference<ResponseBean<List<String>>>
     * TypeReference<ResponseBean<Date>>
     *
     * @return TypeReference.class
     */
    protected abstract TypeReference setTypeReference();

    /**
     * 判断HttpManager是否已经初始化
     */
    private void isInitFinish() {
        // Runs on every send, so setup happens lazily on the first request if nothing called
        // HttpManager.init earlier; init sets isInit, so later sends skip it.
        if (HttpManager.isInit) {
            return;
        }
        HttpManager.init(SDKContextHolder.getContext());
    }

    @Override
    public void sendGetRequest() {
        isInitFinish();
        // GET and form POST use addParams, which gives flat, signed parameters; the "Two", AliYun
        // and JSON variants use addDeviceParams, which adds device fields without a sign.
        super.sendGetRequest(addParams(null));
    }

    @Override
    public void sendGetRequest(Map<String, Object> urlParams) {
        isInitFinish();
        super.sendGetRequest(addParams(urlParams));
    }

    @Override
    public void sendGetTwoRequest() {
        isInitFinish();
        super.sendGetTwoRequest(addDeviceParams(null));
    }

    @Override
    public void sendGetTwoRequest(Map<String, Object> urlParams) {
        isInitFinish();
        super.sendGetTwoRequest(addDeviceParams(urlParams));
    }

    @Override
    public void sendAliYunPostRequest(Map<String, Object> urlParams) {
        isInitFinish();
        super.sendAliYunPostRequest(addDeviceParams(urlParams));
    }

    @Override
    public void sendPostRequest() {
        isInitFinish();
        super.sendPostRequest(addParams(null));
    }

    @Override
    public void sendPostRequest(Map<String, Object> bodyMap) {
        isInitFinish();
        super.sendPostRequest(addParams(bodyMap));
    }

    @Override
    public void sendPostJsonRequest(Map<String, Object> params) {
        isInitFinish();
        super.sendPostJsonRequest(addDeviceParams(params));
    }

    @Override
    public void sendPostJsonRequest(Object bodyObj) {
        isInitFinish();
        // Objects that JsonUtils can turn into a map get the device fields; otherwise the object
        // is posted as is, without them.
        Map<String, Object> params = JsonUtils.objectToMap(bodyObj);
        if (params != null) {
            super.sendPostJsonRequest(addDeviceParams(params));
        } else {
            super.sendPostJsonRequest(bodyObj);
        }
    }

    /**
     * Writes into and returns the caller's own map, or a new map when null, so the caller sees the
     * added keys; channel is added only when the SDK channel is non-empty.
     */
    protected Map<String, Object> addDeviceParams(Map<String, Object> params) {
        //判断参数是否传入，若传入在其基础上添加
        params = params == null ? new HashMap<String, Object>() : params;

        //设备相关参数
        params.put("device", DeviceInfoConstant.getDeviceInfo());
        params.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getContext()));
        params.put("sdk_ver", SDKConstant.VERSION_NAME);
        params.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getContext()));
        params.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
        if (!"".equals(SDKConstant.INSTANCE.getSDK_CHANNEL())) {
            params.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
        }
        return params;
    }

    /**
     * 参数中添加公参
     *
     * @param params 参数
     * @return 参数
     */
    protected Map<String, Object> addParams(Map<String, Object> params) {
        // Stays null if a step throws before replaceMap, and holds a map without sign if a step
        // throws after it; the exception is only printed.
        Map<String, Object> requestParam = null;
        try {
            //判断参数是否传入，若传入在其基础上添加
            params = params == null ? new HashMap<String, Object>() : params;

            //游戏相关参数
            params.put("appid", HttpConstant.SDK_APPID);
            params.put("game_id", HttpConstant.SDK_GAME_ID);
            params.put("promote_id", HttpConstant.SDK_PROMOTE_ID);
            params.put("package_name", HttpConstant.SDK_PACK_NAME);
            params.put("oaid", OAIDConstants.OAID);
            params.put("imei", HttpConstant.IMEI);
            params.put("channel_id", HttpConstant.SDK_CHANNEL_ID);
            params.put("is_ad_bag", HttpConstant.SDK_IS_BAG);
            //设备相关参数
            params.put("device_id", DeviceInfoConstant.INSTANCE.getANDROID_ID());
            // The same device fields as addDeviceParams, but nested: they are serialized to one
            // JSON object and URL-encoded as UTF-8 into the single _device_info value.
            Map<String, Object> deviceInfo = new HashMap<>();
            deviceInfo.put("device", DeviceInfoConstant.getDeviceInfo());
            deviceInfo.put("net_type", GMNetworkUtils.getNetworkType(SDKContextHolder.getContext()));
            deviceInfo.put("sdk_ver", SDKConstant.VERSION_NAME);
            deviceInfo.put("app_ver", GMAppVersionUtils.getVersionName(SDKContextHolder.getContext()));
            deviceInfo.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
            if (!"".equals(SDKConstant.INSTANCE.getSDK_CHANNEL())) {
                deviceInfo.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
            }

            params.put("_device_info", URLEncoder.encode(new JSONObject(deviceInfo).toString(), "UTF-8"));
            // The sign is computed over a copy whose String values have their spaces removed, and
            // that copy is what gets sent; the caller's map keeps the public fields but never
            // receives sign.
            requestParam = replaceMap(params);
            // The replacements turn a map-style string such as {a=1, b=2} into a=1&b=2, which is
            // then signed with HttpConstant.SDK_SHA1Key.
            String signSource = MD5Util.getParamsSerializeString(requestParam).replace(", ", "&").replace("{", "").replace("}", "");
            requestParam.put("sign", MD5Util.hmacSha1Encrypt(signSource, HttpConstant.SDK_SHA1Key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestParam;
    }

    @Override
    protected void onResponseSuccess(int responseCode, String responseData) {
        // With no callback set, the reply is dropped.
        if (null != mCallback) {
            mCallback.setSaveParams(mSaveParams);
            if (responseCode == 200) {
                if (mIsParse) {
                    if (null != mTypeReference) {
                        Object resBean = JsonUtils.jsonToObject(responseData, mTypeReference);
                        // The typed bean is accepted only when its code is 200; any other code, or
                        // a body that does not fit the type, falls through to a second, untyped
                        // parse that recovers code and msg.
                        if (null != resBean && ((ResponseBean) resBean).getCode() == 200) {
                            mCallback.onRequestSuccess(resBean);
                        } else {
                            ResponseBean errorBean = JsonUtils.jsonToObject(responseData,
                                    new TypeReference<ResponseBean>() {
                                    });
                            if (null != errorBean) {
                                errorHandle(errorBean.getCode(), errorBean.getMsg());
                                // errorHandle runs first, so a logout for a session code is
                                // triggered before onRequestDefeat is called.
                                mCallback.onRequestDefeat(errorBean);
                            } else {
                                ResponseBean error = new ResponseBean();
                                // -2 marks a 200 reply whose body could not be read as a
                                // ResponseBean at all.
                                error.setCode(-2);
                                error.setMsg("数据异常");
                                mCallback.onRequestDefeat(error);
                            }
                        }
                    } else {
                        // Without a type reference, a body with code 200 is passed to
                        // onRequestSuccess as a raw ResponseBean.
                        ResponseBean resBean = JsonUtils.jsonToObject(responseData, new TypeReference<ResponseBean>() {
                        });
                        if (null != resBean) {
                            int code = resBean.getCode();
                            if (code == 200) {
                                mCallback.onRequestSuccess(resBean);
                            } else {
                                errorHandle(resBean.getCode(), resBean.getMsg());
                                mCallback.onRequestDefeat(resBean);
                            }
                        } else {
                            ResponseBean parsingException = new ResponseBean();
                            parsingException.setCode(-2);
                            parsingException.setMsg("数据异常");
                            mCallback.onRequestDefeat(parsingException);
                        }
                    }
                } else {
                    mCallback.onRequestSuccess(new ResponseBean());
                }
            } else {
                // For a non-200 status with parsing on, a body that cannot be parsed is reported as
                // code -2.
                if (mIsParse) {
                    // Unlike a 200 reply that carries an error code, a parsed non-200 body does
                    // not go through errorHandle, so it never triggers a logout.
                    ResponseBean resBean = JsonUtils.jsonToObject(responseData, new TypeReference<ResponseBean>() {
                    });
                    if (null != resBean) {
                        mCallback.onRequestDefeat(resBean);
                    } else {
                        ResponseBean parsingException = new ResponseBean();
                        parsingException.setCode(-2);
                        parsingException.setMsg("数据异常");
                        mCallback.onRequestDefeat(parsingException);
                    }
                } else {
                    // The HTTP status itself becomes the code, e.g. a 404 reply gives code 404
                    // with an empty msg.
                    ResponseBean<Void> resBean = new ResponseBean<>();
                    resBean.setCode(responseCode);
                    resBean.setMsg("");
                    mCallback.onRequestDefeat(resBean);
                }
            }
        }
    }

    @Override
    protected void onResponseDefeat() {
        if (null != mCallback) {
            mCallback.setSaveParams(mSaveParams);
            ResponseBean<Void> defeatBean = new ResponseBean<>();
            // -1 separates this failure path from -2, which means an unreadable body, and from
            // codes sent by the server.
            defeatBean.setCode(-1);
            defeatBean.setMsg("请求失败");
            mCallback.onRequestDefeat(defeatBean);
        }
    }

    /**
     * 错误码处理
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    protected void errorHandle(int code, String msg) {
        // Codes 50001 to 50004, 50006 and 50007 log the user out; 50005 and every other code leave
        // the switch with no effect. A logout that throws is printed and swallowed, so the caller
        // still gets its callback.
        switch (code) {
            case 50001:
            case 50002:
            case 50003:
            case 50004:
            case 50006:
            case 50007:
                try {
                    SDKServiceUtil.getLoginService().logout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 设置是否解析data
     * true 解析
     * false 不解析，下面onRequestSuccess()无data
     *
     * @param isParse 值
     */
    public void setIsParse(boolean isParse) {
        mIsParse = isParse;
    }

    /**
     * 获取是否解析data
     *
     * @return true 解析
     * false 不解析
     */
    public boolean getIsParse() {
        return mIsParse;
    }

    public void setSaveParams(Map<String, Object> saveParams) {
        mSaveParams = saveParams;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * The request calls setSaveParams on this object before onRequestSuccess or onRequestDefeat,
     * so getSaveParams already holds the request's value inside both methods.
     */
    public abstract static class Callback<T> {
        private Map<String, Object> saveParams;

        public Map<String, Object> getSaveParams() {
            return saveParams;
        }

        public void setSaveParams(Map<String, Object> saveParams) {
            this.saveParams = saveParams;
        }

        public abstract void onRequestSuccess(T data);

        public abstract void onRequestDefeat(ResponseBean data);
    }

    /**
     * Builds a new map and leaves the input untouched; only the space character is removed, e.g.
     * "Pixel 7 Pro" becomes "Pixel7Pro", while non-String values pass through unchanged.
     */
    private Map<String, Object> replaceMap(Map<String, Object> params) {
        Map<String, Object> map = new HashMap<>();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value instanceof String) {
                map.put(key, ((String) value).replaceAll(" ", ""));
            } else {
                map.put(key, value);
            }
        }
        return map;
    }
}

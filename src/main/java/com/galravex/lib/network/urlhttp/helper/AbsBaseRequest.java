/*
 * Base for signed JSON POSTs over urlhttp. sendPostJsonRequest adds appid, channel, device info
 * and a sign computed from those fields, serialises the map, and enqueues it on
 * HttpRequestHelper's client. The response body is parsed with the subclass's TypeReference. Call
 * setCallBack before sending, because results arriving with no callback set are dropped. Each
 * outcome reaches the callback as a ResponseBean: the parsed bean on code 200, the server's code
 * and msg otherwise, -1 for a transport failure, and -2 when the body parses as neither type.
 */
package com.galravex.lib.network.urlhttp.helper;

import com.galravex.lib.SDKContextHolder;
import com.galravex.lib.constant.DeviceInfoConstant;
import com.galravex.lib.constant.SDKConstant;
import com.galravex.lib.network.net.HttpConstant;
import com.galravex.lib.network.net.bean.ResponseBean;
import com.galravex.lib.network.urlhttp.JsonConverter;
import com.galravex.lib.network.urlhttp.Request;
import com.galravex.lib.network.urlhttp.RequestBody;
import com.galravex.lib.network.urlhttp.Response;
import com.galravex.lib.network.urlhttp.TypeReference;
import com.galravex.lib.util.MD5Util;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * urlhttp上的JSON请求：baseURL + getPath()，带appid、channel、设备信息和用SDK_APP_KEY生成的sign；
 * 结果用JsonConverter解析，code为200时成功，回调在主线程
 */
public abstract class AbsBaseRequest<T extends ResponseBean<?>> {
    private CallBack<T> mCallBack;

    protected abstract String getPath();

    protected abstract TypeReference<T> getTypeReference();

    public void setCallBack(CallBack<T> callBack) {
        mCallBack = callBack;
    }

    public void sendPostJsonRequest(Map<String, Object> params) {
        // params is changed in place, so the caller's map gains these keys and must be mutable; an
        // immutable map throws UnsupportedOperationException.
        params.put("appid", SDKConstant.INSTANCE.getSDK_APP_ID());
        params.put("channel", SDKConstant.INSTANCE.getSDK_CHANNEL());
        params.put("device", DeviceInfoConstant.getDeviceInfoV2(SDKContextHolder.getContext()));
        // sign is computed after the three fields above have been added, and sign itself is not
        // part of the signed text.
        params.put("sign", sign(params));
        Request request = new Request.Builder()
                .url(HttpConstant.baseURL + getPath())
                .post(RequestBody.json(JsonConverter.objectToJson(params)))
                .build();
        HttpRequestHelper.getClient().enqueue(request, new com.galravex.lib.network.urlhttp.CallBack() {
            @Override
            public void onResponse(Response response) {
                // The body is parsed whatever the status code is; only an exception reaches
                // onFailure.
                onResult(response.body);
            }

            @Override
            public void onFailure(Exception e) {
                defeat(-1, "请求失败");
            }
        });
    }

    /**
     * The top-level fields that are not objects or lists, sorted, as "a=1&b=2".
     */
    private static String sign(Map<String, Object> params) {
        // TreeMap sorts the keys, so the signed text does not depend on the iteration order of the
        // caller's map. Values that are maps or collections are left out.
        Map<String, Object> signParams = new TreeMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!(entry.getValue() instanceof Map) && !(entry.getValue() instanceof Collection)) {
                signParams.put(entry.getKey(), entry.getValue());
            }
        }
        // The replacements turn ", " into & and strip braces, so any value that itself contains a
        // comma followed by a space, or a brace, is altered in the signed text as well.
        String text = MD5Util.getParamsSerializeString(signParams).replace(", ", "&").replace("{", "").replace("}", "");
        // SDK_APP_KEY is read at every send, so it must be set before the first request.
        return MD5Util.hmacSha1Encrypt(text, SDKConstant.INSTANCE.getSDK_APP_KEY());
    }

    private void onResult(String body) {
        // The body is parsed first as the subclass's type, and only code 200 counts as success.
        T bean = JsonConverter.jsonToObject(body, getTypeReference());
        if (bean != null && bean.getCode() == 200) {
            if (mCallBack != null) {
                mCallBack.onRequestSuccess(bean);
            }
            return;
        }
        // On failure, the body is parsed again as a plain ResponseBean, so the server's code and
        // msg can still be passed on when data does not fit T.
        ResponseBean<?> error = JsonConverter.jsonToObject(body, new TypeReference<ResponseBean<Object>>() {
        });
        if (error != null) {
            defeat(error.getCode(), error.getMsg());
        } else {
            defeat(-2, "数据异常");
        }
    }

    /**
     * Builds a new bean with no data, and does nothing when no callback is set.
     */
    private void defeat(int code, String msg) {
        if (mCallBack != null) {
            ResponseBean<Void> bean = new ResponseBean<>();
            bean.setCode(code);
            bean.setMsg(msg);
            mCallBack.onRequestDefeat(bean);
        }
    }

    public interface CallBack<T> {
        void onRequestSuccess(T data);

        void onRequestDefeat(ResponseBean<?> data);
    }
}

/*
 * Builds and sends two encrypted requests to the app server: one that obtains an order ID for a
 * payment and one that verifies a login extension and loads user data. Both put fields in a string
 * map, add an MD5 sign computed with the app key, turn the map into JSON, AES-encrypt it with
 * aesKey and Base64-encode it as the single form field data, then send it on a new
 * VelriRelNetworkThread. A response with state 1 carries Base64 AES data decrypted with the same
 * key. A loading dialog is shown first and closed on every path that calls the callback.
 */
package com.velrirel.server;

import android.text.TextUtils;

import com.velrirel.VelriRel;
import com.velrirel.VelriRelConfig;
import com.velrirel.VelriRelData;
import com.velrirel.VelriRelNetworkThread;
import com.velrirel.callback.PayOrderCallback;
import com.velrirel.callback.UserInfoCallback;
import com.velrirel.params.VelriRelPayParams;
import com.velrirel.utils.Base64;
import com.velrirel.utils.VelriRelUtil;
import com.velrirel.utils.alogrithm.helper.AESHelper;
import com.velrirel.utils.log.VelriRelLog;
import com.velrirel.utils.net.DefaultRetryPolicy;
import com.velrirel.utils.net.RequestError;
import com.velrirel.utils.net.Response;
import com.velrirel.utils.net.StringRequest;
import com.velrirel.utils.ui.DialogLoadingUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VelriRelSeverApi {

    /**
     * Shared by both requests for encrypting the outgoing JSON and decrypting the state-1 data, so
     * client and server must use the same key.
     */
    private static String aesKey = "";
    private static String TAG = VelriRelSeverApi.class.getSimpleName();

    /*
     * 请求应用服务器，获取订单号
     */
    public static void getOrderId(final VelriRelPayParams data, final PayOrderCallback payOrderCallback){

        // Exceptions reaching this outer catch, such as from building parameters or the sign, are
        // only logged: the callback is not called and the dialog stays shown.
        try {
            DialogLoadingUtils.showDialog(VelriRel.getInstance().getContext(), false);
            String[] urls = VelriRelURLManager.getInstance().getOrderIDUrls();
            final String url = urls[0];

            VelriRelLog.getInstance().e("getOrderId");
            //外部数字参数，拼接http请求时都需要转成String类型
            VelriRelLog.getInstance().e("开始拼接getOrderId参数");

            //准备要发送的参数
            HashMap<String, String> params = new HashMap<String, String>();
            // Numeric getters go through String.valueOf; string getters are stored as returned,
            // and a null value is later dropped by map2json.
            params.put("userID", String.valueOf(data.getUserId()));
            params.put("productID", data.getProductId());
            params.put("productName", data.getProductName());
            params.put("productDesc", data.getProductDesc());
            params.put("money", String.valueOf(data.getPrice()));
            params.put("roleID", String.valueOf(data.getRoleId()));
            params.put("roleName", data.getRoleName());
            params.put("roleLevel", String.valueOf(data.getRoleLevel()));
            params.put("serverID", data.getServerId());
            params.put("serverName", data.getServerName());
            params.put("extension", data.getExtension());
            params.put("notifyUrl", data.getGameNotifyUrl());
            params.put("signType", "");
            // The sign is computed from data directly, not from this map, so signType and payType
            // are not part of it, and notifyUrl is signed only when non-empty although it is
            // always put here.
            String sign = generateSign(data);
            params.put("payType", "android");
            params.put("sign", sign);

            VelriRelLog.getInstance().d("params");

            // The request body holds just one field, data, carrying the encrypted JSON of all
            // parameters.
            Map<String, String> TRANSFORMATION = new HashMap<>();
            try {
                String json = map2json(params).toString();
                byte[] encrypted = AESHelper.encrypt(json, aesKey);
                String encoded = Base64.encode(encrypted);
                VelriRelLog.getInstance().d("data");
                TRANSFORMATION.put("data",encoded);
            }catch (Throwable e){
                VelriRelLog.getInstance().e(e);
                payOrderCallback.onGetOrder(1, e.getMessage());
                DialogLoadingUtils.closeDialog(VelriRel.getInstance().getContext());
                return;
            }
            StringRequest request = new StringRequest(1, url,
                    TRANSFORMATION,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            VelriRelLog.getInstance().d("result");
                            String orderJsonData = "";
                            // These defaults mean a null body, a state other than 1, or any parse
                            // or decrypt failure all report code 1 with an empty string.
                            int error = 1;

                            if(response != null){
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int resultCode = jsonObject.getInt("state");
                                    if(resultCode == 1){
                                        String encryptedData = jsonObject.getString("data");

                                        String decodeJson = AESHelper.decrypt(Base64.decode2Bytes(encryptedData), aesKey);

                                        VelriRelLog.getInstance().d("decoded-json:");
                                        JSONObject jo = new JSONObject(decodeJson);
                                        // The order ID is written into the same VelriRelPayParams
                                        // passed in, so it is set there when the callback runs; a
                                        // missing orderID key throws and leaves error at 1.
                                        data.setOrderID(jo.getString("orderID"));
                                        error = 0;
                                        // On success the callback gets the whole decrypted JSON,
                                        // not just the order ID.
                                        orderJsonData = jo.toString();
                                    }
                                }catch (Throwable e){
                                    VelriRelLog.getInstance().e(e);
                                }
                            }

                            payOrderCallback.onGetOrder(error, orderJsonData);
                            DialogLoadingUtils.closeDialog(VelriRel.getInstance().getContext());
                        }
                    },
                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(RequestError error) {
                            // Transport errors also map to code 1, with the request error's
                            // message.
                            payOrderCallback.onGetOrder(1, error.getMessage());
                            DialogLoadingUtils.closeDialog(VelriRel.getInstance().getContext());
                        }
                    }
            );
            // The first two arguments, 10000 and 1, match getUserInfo; only the third differs,
            // 0.0F here against 1.0F there.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 0.0F));
            new VelriRelNetworkThread().setRequest(request).start();
        } catch (Exception e) {
            VelriRelLog.getInstance().e(e);
        }
    }


    /**
     * Joins userID, productID, productName, productDesc, money, roleID, roleName, roleLevel,
     * serverID, serverName and extension as key=value pairs with &, appends the app key with no
     * separator, URL-encodes the whole string as UTF-8 and returns the lowercase MD5 of the
     * encoded text. Example: userID 7, productID p1 and so on up to extension=x gives
     * userID=7&productID=p1&...&extension=x followed by the key, and encoding turns each = into
     * %3D and each & into %26 before hashing. A null field is appended as the text null.
     */
    private static String generateSign(VelriRelPayParams data) throws UnsupportedEncodingException {
        //计算加密串的MD5值
        StringBuilder signString = new StringBuilder();
        signString.append("userID=");
        signString.append(data.getUserId());
        signString.append("&");
        signString.append("productID=");
        signString.append(data.getProductId());
        signString.append("&");
        signString.append("productName=");
        signString.append(data.getProductName());
        signString.append("&");
        signString.append("productDesc=");
        signString.append(data.getProductDesc());
        signString.append("&");
        signString.append("money=");
        signString.append(data.getPrice());
        signString.append("&");
        signString.append("roleID=");
        signString.append(data.getRoleId());
        signString.append("&");
        signString.append("roleName=");
        signString.append(data.getRoleName());
        signString.append("&");
        signString.append("roleLevel=");
        signString.append(data.getRoleLevel());
        signString.append("&");
        signString.append("serverID=");
        signString.append(data.getServerId());
        signString.append("&");
        signString.append("serverName=");
        signString.append(data.getServerName());
        signString.append("&");
        signString.append("extension=");
        signString.append(data.getExtension());
        // An empty or null notify URL leaves the pair out entirely rather than signing an empty
        // notifyUrl=.
        if(!TextUtils.isEmpty(data.getGameNotifyUrl())){
            signString.append("&");
            signString.append("notifyUrl=");
            signString.append(data.getGameNotifyUrl());
        }
        signString.append(VelriRelConfig.getInstance().getAppKey());

        // Encoding happens before hashing, so spaces become + and non-ASCII characters become %XX
        // bytes in the hashed text.
        String ss = URLEncoder.encode(signString.toString(), "UTF-8");
        // the encoded string contains the app key, so only its presence is logged
        VelriRelLog.getInstance().d("The encoded getOrderID sign string is ready");
        String sign = VelriRelUtil.md5(ss).toLowerCase();
        VelriRelLog.getInstance().d("The getOrderID sign is " + sign);
        return sign;
    }

    /*
     * 登录凭证验证
     */
    public static void getUserInfo(String extension, final UserInfoCallback userInfoCallback)
    {
        // Unlike getOrderId, nothing here is wrapped in an outer try, so an exception thrown while
        // building the parameters reaches the caller.
        String[] urls = VelriRelURLManager.getInstance().getTokenUrls();
        final String url = urls[0];
        VelriRelLog.getInstance().d("loginVerify");
        DialogLoadingUtils.showDialog(VelriRel.getInstance().getContext());
        VelriRelLog.getInstance().d("loginVerify:" + "开始拼接http参数");

        Map<String, String> params = new HashMap<String, String>();

        params.put("appID", VelriRelConfig.getInstance().getAppId());
        params.put("channelID",  VelriRelConfig.getInstance().getChannel());
        params.put("extension", extension);
        params.put("sdkVersionCode", "1.0");
        params.put("deviceID", VelriRelUtil.getDeviceID(VelriRel.getInstance().getContext()));
        //计算sign
        String AppIDStr = "" + VelriRelConfig.getInstance().getAppId();
        // This sign joins the pairs with no & and no URL encoding, unlike generateSign: appID 10,
        // channel c and extension e hash appID=10channelID=cextension=e followed by the app key. A
        // null extension is hashed as the text null but dropped from the JSON.
        String signString ="appID=" + AppIDStr + "channelID=" + VelriRelConfig.getInstance().getChannel() + "extension=" + extension +
                VelriRelConfig.getInstance().getAppKey();

        String sign = VelriRelUtil.md5(signString).toLowerCase();
        // userType, sdkVersionCode and deviceID are sent but not signed.
        params.put("userType", "android");
        params.put("sign", sign);
        VelriRelLog.getInstance().d("paramsMap:" + params.toString());

        //用AES加密参数
        Map<String, String> TRANSFORMATION = new HashMap<>();
        try {
            String json = map2json(params).toString();

            byte[] encrypted = AESHelper.encrypt(json, aesKey);
            String data = Base64.encode(encrypted);
            TRANSFORMATION.put("data",data);
            VelriRelLog.getInstance().e("data");
        }catch (Throwable e){
            VelriRelLog.getInstance().e(e);
            userInfoCallback.onGetUserInfo(1, e.getMessage());
            DialogLoadingUtils.closeDialog(VelriRel.getInstance().getContext());
            return;
        }

        StringRequest request = new StringRequest(1, url,
                TRANSFORMATION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VelriRelLog.getInstance().d("response");
                        // sign is reused as the callback payload: it stays the raw body only when
                        // that is null, becomes an empty string on a state other than 1 or any
                        // failure, and becomes the decrypted JSON on success.
                        String sign = response;
                        int error = 1;
                        if(response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int resultCode = jsonObject.getInt("state");
                                if(resultCode == 1){
                                    String data = jsonObject.getString("data");

                                    String decodeJson = AESHelper.decrypt(Base64.decode2Bytes(data), aesKey);
                                    sign = decodeJson;
                                    VelriRelLog.getInstance().d("decoded-json:" + decodeJson);
                                    // User data is stored in VelriRelData before error is cleared,
                                    // so a failure here reports code 1 with an empty payload even
                                    // though decryption worked.
                                    VelriRelData.getInstance().parseJsonData(decodeJson);
                                    error = 0;
                                }else {
                                    VelriRelLog.getInstance().d("response" + jsonObject.getInt("state"));
                                    sign = "";
                                }
                            }catch (Throwable e){
                                VelriRelLog.getInstance().e(e);
                                sign = "";
                            }
                        }
                        userInfoCallback.onGetUserInfo(error, sign);
                        DialogLoadingUtils.closeDialog(VelriRel.getInstance().getContext());
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(RequestError error) {
                        userInfoCallback.onGetUserInfo(1, error.getMessage());
                        DialogLoadingUtils.closeDialog(VelriRel.getInstance().getContext());
                    }
                }
        );
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0F));
        new VelriRelNetworkThread().setRequest(request).start();
    }

    /**
     * 将map转换成JSONObject
     *
     * @param map
     * @return
     * @throws JSONException
     */
    private static JSONObject map2json(Map<String, String> map) throws JSONException {
        // Copies each entry as a string pair; org.json's put removes the key when the value is
        // null, so null parameters are absent from the JSON rather than sent as null.
        JSONObject json = new JSONObject();
        Set set = map.entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry)iterator.next();
            json.put((String)entry.getKey(),(String)entry.getValue());
        }
        return json;
    }

    /**
     * 将JSONObject转换成map
     *
     * @param json
     * @return
     */
    private static HashMap<String, String> json2map(JSONObject json) {
        // Inverse of map2json: JSON null values are skipped and every other value is cast to
        // String, so a number or nested object in the JSON throws ClassCastException.
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> it = json.keys();

        while(it.hasNext()) {
            String key = it.next();
            Object value = json.opt(key);

            if (JSONObject.NULL.equals(value)) {
                value = null;
            }
            if(value!=null){
                map.put(key, (String) value);
            }

        }
        return map;
    }
}

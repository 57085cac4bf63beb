/*
 * Drives one login flow at a time for a chosen account type, guarded by a busy flag.
 * startAuthorize, login and register each set the flag and either load a page through the callback
 * or post an HTTP request through RequestTask. Request results come back via onSuccess or
 * onNoContent, which clear the flag and report a UserResult, possibly null, to the callback.
 * onStop and cancel clear the flag and cancel any pending request.
 */
package com.lorrovio.sdk.usersystem;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.sdk.net.HttpUtil;
import com.lorrovio.sdk.net.RequestTask;
import com.lorrovio.sdk.utils.JsonUtils;
import com.lorrovio.sdk.utils.SdkInit;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginAuthorizer implements RequestTask.ResultCallback {

    private AuthorizeCallback callback;
    private boolean busy = false;
    // 1 = QQ, 2 = Sina, 3 = ktv
    private int authType;
    private RequestTask request;

    public LoginAuthorizer(int authType, AuthorizeCallback callback) {
        if ((authType != 2) && (authType != 3) && (authType != 1)) {
            throw new IllegalArgumentException("type must be TYPE_SINA, TYPE_QQ or TYPE_ktv");
        }
        this.authType = authType;
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null!");
        }
        this.callback = callback;
    }

    /**
     * Builds the URL as base plus "/" plus api, e.g. "login" gives base + "/login". Only
     * "user/show" uses GET, and every other api uses POST. The task is stored so onStop can cancel
     * it.
     */
    private void postRequest(String api, HashMap<String, Object> params) {
        String finalUrl = ApiConfig.getBaseUrl() + "/" + api;
        this.request = new RequestTask(null,
                finalUrl,
                null,
                params,
                this, api.equals("user/show") ? HttpUtil.RequestMode.REQUEST_MODE_GET : HttpUtil.RequestMode.REQUEST_MODE_POST);
        request.execute();
    }

    private void checkNotBusy() {
        if (busy)
            throw new IllegalStateException("Authorize is busy");
    }

    /**
     * Type 1 and type 2 open the provider's OAuth page, which redirects back to the base URL. Type
     * 3 loads nothing here.
     */
    void startAuthorize() {
        checkNotBusy();
        busy = true;

        if (authType == 1)
            callback.onLoadUrl("https://graph.qq.com/oauth2.0/authorize?scope=upload_pic,add_topic,get_user_info&client_id=YOUR_QQ_APP_ID&display=mobile&response_type=code&redirect_uri=" + ApiConfig.getBaseUrl() + "/qq");
        else if (authType == 2)
            callback.onLoadUrl("https://api.weibo.com/oauth2/authorize?scope=follow_app_official_microblog&forcelogin=true&client_id=YOUR_SINA_APP_KEY&display=mobile&redirect_uri=" + ApiConfig.getBaseUrl() + "/thirdlogin/sina");
    }

    @Override
    public void onSuccess(Object tag, String jsonString) {
        setUserInfo(jsonString);
    }

    @Override
    public void onNoContent(Object tag) {
        busy = false;
        callback.onAuthorizeResult(null);
    }

    /**
     * Loads the site root in the WebView, then posts the credentials. The reply arrives through
     * onSuccess or onNoContent.
     */
    public void login(String userName, String password) {
        checkNotBusy();
        busy = true;

        callback.onLoadUrl(ApiConfig.getBaseUrl() + "/");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_name", userName);
        params.put("password", password);

        postRequest("login", params);
    }

    public void cancel() {
        onStop();
    }

    public void onStop() {
        this.busy = false;
        if (this.request != null) {
            this.request.cancel(true);
        }
    }

    public void register(String userName, String password) {
        checkNotBusy();

        // The busy check runs first, so a busy authorizer of another type throws
        // IllegalStateException rather than this exception.
        if (authType != 3)
            throw new IllegalArgumentException("register only for TYPE_ktv");
        busy = true;

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_name", userName);
        params.put("password", password);
        // Attaches the SDK's "f" request parameter under the name "qd".
        params.put("qd", SdkInit.RequestParams.getParams().get("f"));

        postRequest("register", params);
    }

    /**
     * First tries a full UserResult. If that fails, it falls back to building one from just "code"
     * and "msg". If both fail, the result stays null. The finally block makes sure busy is cleared
     * and the callback fires exactly once, whatever the outcome.
     */
    public void setUserInfo(String jsonString) {
        UserResult result = null;
        try {
            result = JsonUtils.fromJson(jsonString, UserResult.class);
        } catch (Exception e) {
            // Not a full user result: fall back to the error code and message.
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = new UserResult();
                result.setCode(jsonObject.optInt("code"));
                result.setMessage(jsonObject.optString("msg"));
            } catch (Exception parseException) {
                parseException.printStackTrace();
            }
        } finally {
            busy = false;
            callback.onAuthorizeResult(result);
        }
    }

    /**
     * Implementations override onLoadUrl/onAuthorizeResult or their other names onUrlReady/onResult.
     */
    public interface AuthorizeCallback {
        /**
         * Each default forwards to its alternative name, so overriding onLoadUrl bypasses
         * onUrlReady. If neither method of a pair is overridden, the event is silently dropped.
         */
        default void onLoadUrl(String url) {
            onUrlReady(url);
        }

        default void onAuthorizeResult(UserResult result) {
            onResult(result);
        }

        default void onUrlReady(String url) {
        }

        default void onResult(UserResult result) {
        }
    }

}

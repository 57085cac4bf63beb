package com.lorrovio.sdk.request;

import android.os.AsyncTask;

import com.lorrovio.sdk.net.HttpUtil;
import com.lorrovio.sdk.net.RequestTask;
import com.lorrovio.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One HTTP call to baseUrl/path. The JSON reply is parsed into the result class and handed to the
 * callback on the UI thread: code 1 goes to onSuccess, anything else to onFailure. A call that gets
 * no reply (no connection, HTTP status other than 200, unreadable body) is delivered as a result
 * of the same class with code -1.
 */
public abstract class Request<T extends BaseResult> {
    private static final String UNABLE_CONNECT_JSON = "{\"code\":" + BaseResult.CODE_UNABLE_CONNECT
            + ",\"msg\":\"无法连接服务器，请检查网络\"}";

    private final Class<T> mResultClass;
    private final String mBaseUrl;
    private final String mPath;
    private final HttpUtil.RequestMode mMode;
    private final HashMap<String, Object> mParams = new LinkedHashMap<String, Object>();

    protected Request(Class<T> resultClass, String baseUrl, String path, HttpUtil.RequestMode mode) {
        mResultClass = resultClass;
        mBaseUrl = baseUrl;
        mPath = path;
        mMode = mode;
    }

    public Request<T> addParam(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public HashMap<String, Object> getParams() {
        return mParams;
    }

    public HttpUtil.RequestMode getMode() {
        return mMode;
    }

    /**
     * Base and path joined with exactly one '/'.
     */
    public String getUrl() {
        return join(mBaseUrl, mPath);
    }

    protected static String join(String base, String path) {
        if (base == null || base.length() == 0) {
            return path;
        }
        if (path == null || path.length() == 0) {
            return base;
        }
        boolean slashEnd = base.endsWith("/");
        boolean slashStart = path.startsWith("/");
        if (slashEnd && slashStart) {
            return base + path.substring(1);
        }
        if (slashEnd || slashStart) {
            return base + path;
        }
        return base + "/" + path;
    }

    public void execute(TaskCallback<? super T> callback) {
        new RequestTask(callback, getUrl(), null, mParams, mTaskCallback, mMode)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void enqueue(TaskCallback<? super T> callback) {
        execute(callback);
    }

    public void send(TaskCallback<? super T> callback) {
        execute(callback);
    }

    public void handleResult(TaskCallback<? super T> callback) {
        execute(callback);
    }

    /**
     * Parses a reply body; null or unreadable text yields the code -1 result.
     */
    public T parse(String body) {
        T result = body == null ? null : JsonUtils.fromJson(body, mResultClass);
        if (result == null) {
            result = JsonUtils.fromJson(UNABLE_CONNECT_JSON, mResultClass);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object target, String body) {
        T result = parse(body);
        TaskCallback<? super T> callback = (TaskCallback<? super T>) target;
        if (callback == null) {
            return;
        }
        if (result.isSuccess()) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(result);
        }
    }

    private final RequestTask.ResultCallback mTaskCallback = new RequestTask.ResultCallback() {
        @Override
        public void onNoContent(Object target) {
            deliver(target, null);
        }

        @Override
        public void onSuccess(Object target, String result) {
            deliver(target, result);
        }
    };
}

/*
 * Runs a GET or a form POST through HttpUtil on a background thread and reports the outcome on the
 * main thread through ResultCallback. doInBackground returns the body text only for status 200.
 * onPostExecute then calls onSuccess with that text, or onNoContent for anything else. It passes
 * target back unchanged, so one callback can tell its requests apart.
 */
package com.lorrovio.sdk.net;

import android.os.AsyncTask;

import com.lorrovio.sdk.utils.StringUtils;

import java.util.HashMap;

public class RequestTask extends AsyncTask<Object, Object, Object> {
    private String url;
    private HashMap<String, Object> headers;
    private HashMap<String, Object> body;
    private ResultCallback callback;
    private HttpUtil.RequestMode mode;
    private Object target;

    /**
     * A null url is rejected here, on the calling thread, before the task is ever executed.
     */
    public RequestTask(Object target, String url, HashMap<String, Object> headers, HashMap<String, Object> body,
                       ResultCallback callback, HttpUtil.RequestMode mode) {
        if(url == null){
            throw new IllegalArgumentException("Url must not be null!!");
        }
        this.target = target;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        HttpUtil.HttpResult result;
        // body is sent as query or form fields. Any mode other than GET, including null, sends a
        // POST.
        if (mode == HttpUtil.RequestMode.REQUEST_MODE_GET) {
            result = HttpUtil.getQuery(url, this.headers, this.body);
        } else {
            result = HttpUtil.postForm(url, this.headers, this.body);
        }
        if (result == null) {
            return null;
        }
        // Only 200 counts as success. Any other status, including other 2xx codes such as 204, has
        // its connection aborted with disconnect and is reported through onNoContent.
        if (result.getStatusCode() == 200) {
            return StringUtils.read(result.getStream());
        } else {
            result.disconnect();
            return null;
        }
    }

    /**
     * Runs on the main thread. With no callback the result is dropped, and a null result covers
     * both a failed request and a non-200 status.
     */
    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            if (result != null) {
                callback.onSuccess(target, (String) result);
            } else {
                callback.onNoContent(target);
            }
        }
    }

    public interface ResultCallback {
        void onNoContent(Object target);

        void onSuccess(Object target,String result);
    }
}

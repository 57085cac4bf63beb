package com.lorrovio.sdk.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Root of every server reply: {"code":1,"msg":"..."} plus the fields of the subclass.
 * Code 1 is success; a reply that never reached the server carries CODE_UNABLE_CONNECT.
 */
public class BaseResult implements Serializable {
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_UNABLE_CONNECT = -1;

    @SerializedName("code")
    private int mCode;

    @SerializedName("msg")
    private String mMessage;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isSuccess() {
        return mCode == CODE_SUCCESS;
    }

    public boolean isUnableConnectServer() {
        return mCode == CODE_UNABLE_CONNECT;
    }
}

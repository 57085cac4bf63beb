package com.lorrovio.lib.api;

import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;

public abstract class ResultCallback<R extends BaseResult> implements TaskCallback<R>{

    @Override
    public void onSuccess(R result) {
        onSuccessResult(result);
    }

    public  abstract void onSuccessResult(R result);

    @Override
    public  void handleResult(R result){
        // A 30405 code only adds the token-expired toast before the usual handling, so onResult
        // still receives every result, including this one.
        if (result.getCode() == 30405){//token过期
            ToastUtils.showTokenExpired();
        }
        onResult(result);
    }

    public abstract void onResult(R result);

}

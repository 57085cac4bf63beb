/*
 * Routes every task outcome into one onResult hook that subclasses override. Success passes
 * through onSuccess, onSuccessResult and onRoomListLoaded to onRequestSuccess. handleResult and
 * the failure chain both end in deliver, which reacts to the token-expired code before calling
 * onResult.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;

public abstract class ResultCallback<R extends BaseResult> implements TaskCallback<R>{

    @Override
    public void onSuccess(R result) {
        onSuccessResult(result);
    }

    public  void onSuccessResult(R result) {
        onRoomListLoaded(result);
    }

    @Override
    public  void handleResult(R result){
        deliver(result);
    }

    /**
     * Does nothing by default, so a subclass that does not override it ignores both handled
     * results and failures.
     */
    public void onResult(R result) {
    }

    public void onRoomListLoaded(R result) {
        onRequestSuccess(result);
    }

    // Failure chain: each step hands on to the next unless overridden, ending in onResult.
    @Override
    public void onError(R result) {
        onFailureResult(result);
    }

    public void onFailureResult(R result) {
        onFailResult(result);
    }

    public void onFailResult(R result) {
        onFail(result);
    }

    public void onFail(R result) {
        onFailed(result);
    }

    public void onFailed(R result) {
        handleFailure(result);
    }

    public void handleFailure(R result) {
        onRoomListFailed(result);
    }

    public void onRoomListFailed(R result) {
        deliver(result);
    }

    /**
     * Shared end point of handleResult and the failure chain: code 30405 shows the token-expired
     * toast first, and onResult is called whatever the code.
     */
    private void deliver(R result) {
        if (result.getCode() == 30405){//token过期
            ToastUtils.showTokenExpired();
        }
        onResult(result);
    }

}

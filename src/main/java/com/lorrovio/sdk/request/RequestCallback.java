package com.lorrovio.sdk.request;

/**
 * Callback with one method for a successful reply and one for every other reply.
 */
public abstract class RequestCallback<R extends BaseResult> implements TaskCallback<R> {

    @Override
    public abstract void onRequestSuccess(R result);

    @Override
    public abstract void onRequestFailure(R result);
}

package com.lorrovio.sdk.request;

/**
 * Receives the outcome of a request on the UI thread. A reply with code 1 enters at onSuccess,
 * any other reply (failures and "unable to connect" included) at onFailure. Each step hands on to
 * the next one unless it is overridden, so handleResult receives every reply that no more specific
 * method took.
 */
public interface TaskCallback<R extends BaseResult> {

    default void onSuccess(R result) {
        onRequestSuccess(result);
    }

    default void onRequestSuccess(R result) {
        handleResult(result);
    }

    default void onFailure(R result) {
        onRequestFailure(result);
    }

    default void onRequestFailure(R result) {
        onError(result);
    }

    default void onError(R result) {
        handleResult(result);
    }

    default void handleResult(R result) {
    }
}

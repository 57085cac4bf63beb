package com.lorrovio.lib.request;

/**
 * State of a list request, shown by the pull-to-refresh hint views.
 */
public final class RequestStatus {

    public enum State {
        LOADING,
        FAILED,
        NO_DATA,
        WIFI_OFF,
        ACCESS_RESTRICT
    }
}

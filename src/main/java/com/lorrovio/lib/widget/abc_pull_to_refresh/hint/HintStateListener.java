/*
 * Setters for a request state and per-state messages, given as string resource ids, the
 * not-logged-in one also as plain text.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.hint;

import com.lorrovio.lib.request.RequestStatus.State;

public interface HintStateListener {
    void setFailedMessageRes(int resId);

    void setMessageRes(int resId);

    void setNoDataMessageRes(int resId);

    void setState(State state);

    void setUnLoginMessage(String message);

    void setUnLoginMessageRes(int resId);

    void setWifiOffMessageRes(int resId);
}

package com.lorrovio.lib.widget.abc_pull_to_refresh.hint;

import com.lorrovio.lib.request.RequestStatus.State;

/**
 * Setters through which callers drive a hint view's state and its message texts.
 */
public interface HintStateListener {
    void setFailedMessageRes(int i);

    void setMessageRes(int i);

    void setNoDataMessageRes(int i);

    void setState(State state);

    void setUnLoginMessage(String str);

    void setUnLoginMessageRes(int i);

    void setWifiOffMessageRes(int i);
}

/*
 * Overlay that shows one of four request hints, or a loading panel, for a State. initViews
 * inflates a container holding the no-data, wifi-off, failed and not-logged-in hints, then adds a
 * loading panel above it. setState shows and hides these and records the state, which onClick
 * reads to call the retry listener only after a failure. The per-state setters forward text to the
 * matching hint, while the loading text is stored and applied on the next switch to LOADING.
 */
package com.lorrovio.lib.widget.abc_pull_to_refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.request.RequestStatus.State;

public class RequestHintView extends FrameLayout implements View.OnClickListener, HintStateListener {
    private AbsHintView failedView;
    /**
     * Loading text, starting as the default message; setMessage only stores it.
     */
    private String message;
    private AbsHintView noDataView;
    private AbsHintView unLoginView;
    private View loadingView;
    private FrameLayout stateContainer;
    private AbsHintView wifiOffView;
    /**
     * Last state passed to setState; it is null until the first call, so onClick does nothing
     * before then.
     */
    private State state;
    private OnRetryListener retryListener;

    public interface OnRetryListener {
        void onRetry();
    }

    private void showWifiOff() {
        // Hidden hints still keep their layout space.
        this.noDataView.setVisibility(View.INVISIBLE);
        this.wifiOffView.setVisibility(View.VISIBLE);
        this.failedView.setVisibility(View.INVISIBLE);
        this.unLoginView.setVisibility(View.INVISIBLE);
        this.stateContainer.setClickable(false);
    }

    public RequestHintView(Context context) {
        super(context);
        initViews(context);
    }

    public RequestHintView(Context context, AttributeSet attr) {
        super(context, attr);
        initViews(context);
    }

    public RequestHintView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.message = getContext().getString(AppResources.Strings.DEFAULT_MESSAGE);
        LayoutParams pm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.stateContainer = (FrameLayout) View.inflate(context, AppResources.Layouts.REQUEST_HINT_CONTAINER, null);
        this.noDataView = (AbsHintView) this.stateContainer.findViewById(AppResources.ViewIds.NO_DATA_VIEW);
        this.wifiOffView = (AbsHintView) this.stateContainer.findViewById(AppResources.ViewIds.WIFI_OFF_VIEW);
        this.failedView = (AbsHintView) this.stateContainer.findViewById(AppResources.ViewIds.FAILED_VIEW);
        this.unLoginView = (AbsHintView) this.stateContainer.findViewById(AppResources.ViewIds.UN_LOGIN_VIEW);
        addView(this.stateContainer, pm);
        // setOnClickListener also makes the container clickable, so until a state is set it takes
        // taps; onClick's state check makes them do nothing.
        this.stateContainer.setOnClickListener(this);
        this.loadingView = View.inflate(context, AppResources.Layouts.LOADING_HINT, null);
        // Added second with the same full-size params, so the loading panel is drawn above the
        // hint container.
        addView(this.loadingView, pm);
    }

    // Only the failed state is clickable, so a tap there can trigger a retry.
    private void showFailed() {
        this.noDataView.setVisibility(View.INVISIBLE);
        this.wifiOffView.setVisibility(View.INVISIBLE);
        this.failedView.setVisibility(View.VISIBLE);
        this.unLoginView.setVisibility(View.INVISIBLE);
        this.stateContainer.setClickable(true);
    }

    private void showNoData() {
        this.noDataView.setVisibility(View.VISIBLE);
        this.wifiOffView.setVisibility(View.INVISIBLE);
        this.failedView.setVisibility(View.INVISIBLE);
        this.unLoginView.setVisibility(View.INVISIBLE);
        this.stateContainer.setClickable(false);
    }

    private void showAccessRestricted() {
        this.noDataView.setVisibility(View.INVISIBLE);
        this.wifiOffView.setVisibility(View.INVISIBLE);
        this.failedView.setVisibility(View.INVISIBLE);
        this.unLoginView.setVisibility(View.VISIBLE);
        this.stateContainer.setClickable(false);
    }

    /**
     * The resource setters resolve the id through the context and pass the string on;
     * setWifiOffMessageRes sets the wifi-off hint directly.
     */
    @Override
    public void setNoDataMessageRes(int res) {
        setNoDataMessage(getContext().getString(res));
    }

    @Override
    public void setState(State state) {
        this.state = state;
        // LOADING only updates and shows the loading panel, and the hints keep their current
        // visibility. Calling setMessage while already loading changes nothing on screen until
        // LOADING is set again.
        if (state == State.LOADING) {
            ((TextView) this.loadingView.findViewById(AppResources.ViewIds.LOADING_TEXT)).setText(this.message);
            this.loadingView.setVisibility(View.VISIBLE);
            return;
        }
        // Every other state hides the loading panel first; a state not listed below leaves the
        // hints as they were.
        this.loadingView.setVisibility(View.INVISIBLE);
        switch (state) {
            case FAILED:
                showFailed();
                return;
            case WIFI_OFF:
                showWifiOff();
                return;
            case NO_DATA:
                showNoData();
                return;
            case ACCESS_RESTRICT:
                showAccessRestricted();
                return;
            default:
                return;
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void setNoDataMessage(String message) {
        this.noDataView.setMessage(message);
    }

    @Override
    public void setUnLoginMessageRes(int res) {
        setUnLoginMessage(getContext().getString(res));
    }

    @Override
    public void setUnLoginMessage(String unLoginMessage) {
        this.unLoginView.setMessage(unLoginMessage);
    }

    @Override
    public void setMessageRes(int res) {
        // Sets the loading text, not any hint's message.
        setMessage(getContext().getString(res));
    }

    @Override
    public void setFailedMessageRes(int res) {
        setFailedMessage(getContext().getString(res));
    }

    @Override
    public void setWifiOffMessageRes(int res) {
        this.wifiOffView.setMessage(getContext().getString(res));
    }

    public void setFailedMessage(String message) {
        this.failedView.setMessage(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // Both checks are needed: the container can take taps in other states before the first
        // setState, and no retry listener may be set.
        if (this.state == State.FAILED && this.retryListener != null) {
            this.retryListener.onRetry();
        }
    }
}

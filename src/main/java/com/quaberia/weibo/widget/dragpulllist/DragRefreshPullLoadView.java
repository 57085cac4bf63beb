/*
 * Vertical LinearLayout that adds pull-to-refresh at the top and pull-to-load-more at the bottom
 * of one scrollable child, which must be an AdapterView, ScrollView or WebView. All movement comes
 * from one value, the top margin of a header added as child 0: -headerHeight hides it, larger
 * values reveal it, and smaller values push the content up to reveal the footer added as the last
 * child. The content's touch listener asks canPull whether an edge may be dragged, then pullHeader
 * or pullFooter move the margin and set states. releaseTouch starts a refresh or load, or
 * scrollHandler animates back, and the complete methods hide the views again.
 */
package com.quaberia.weibo.widget.dragpulllist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quaberia.weibo.R;

/**
 * The main view, which can refresh and loadMore
 */
public class DragRefreshPullLoadView extends LinearLayout implements RefreshHeaderView.OnRefreshStartListener {

    /**
     * Raw screen Y of the last touch, set on ACTION_DOWN and after each move; -1 before the first
     * touch. getRawY is screen based, so deltas are not skewed by the content moving under the
     * finger as the margin changes.
     */
    private int lastY = -1;
    /**
     * which edge is can be pull or load
     * -1:none;0:bottom;1:top
     */
    private int pullDirection = -1;
    /**
     * Gates pull-down refresh in canPull, the touch listener, releaseTouch and retry.
     */
    private boolean pullRefreshEnabled = true;
    /**
     * Gates pull-up load more in canPull, the touch listener and releaseTouch.
     */
    private boolean loadMoreEnabled = true;
    /**
     * Picks the text updateEmptyViews shows: the request-failed text when true, the no-data text
     * when false.
     */
    private boolean requestFailShown = true;

    private LoadMoreListener loadMoreListener;
    private RefreshListener refreshListener;
    /**
     * Asked by checkEnd once the footer is fully pulled; true shows the end label instead of
     * allowing a load.
     */
    private EndChecker endChecker;
    /**
     * Animates the header top margin in 35px steps every 50ms, each case re-posting itself until
     * its target margin is reached. Codes: 1 settles the header at margin 0, 2 and 3 hide it at
     * -headerHeight, 4 settles the footer at -(headerHeight + footerHeight), 5 and 6 hide the
     * footer, 7 is the timeout. removeMessages before each post keeps at most one pending message
     * per code.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Read fresh on every message, so a drag between steps is taken into account. Example
            // for case 1 from 100: 100, 65, 30, 0, and the next message sees 0 and stops.
            int scrollHeight = getHeaderTopMargin();
            switch (msg.what) {
                //scroll header back until it is fully shown
                case 1:
                    if (scrollHeight > 0) {
                        scrollHeight -= 35;
                        if (scrollHeight < 0)
                            scrollHeight = 0;
                        setHeaderTopMargin(scrollHeight);
                        //send scroll message
                        scrollHandler.removeMessages(1);
                        scrollHandler.sendMessageDelayed(Message.obtain(scrollHandler, 1), 50);
                    }
                    break;

                //handle pull header view
                case 2:
                    // Example with headerHeight 100 from -30: -65, -100, then the next message
                    // stops.
                    if (scrollHeight > -headerHeight) {
                        scrollHeight -= 35;
                        if (scrollHeight < -headerHeight)
                            scrollHeight = -headerHeight;
                        setHeaderTopMargin(scrollHeight);
                        //send scroll message
                        scrollHandler.removeMessages(2);
                        scrollHandler.sendMessageDelayed(Message.obtain(scrollHandler, 2), 50);
                    }
                    break;

                //hidden  header when refresh completed
                case 3:
                    // Same hiding steps as case 2; once the margin is at -headerHeight the next
                    // message resets the header to NORMAL. Either branch then falls into case 4,
                    // which leaves the margin alone because it is not below -(headerHeight +
                    // footerHeight) while footerHeight is positive.
                    if (scrollHeight > -headerHeight) {
                        scrollHeight -= 35;
                        if (scrollHeight < -headerHeight)
                            scrollHeight = -headerHeight;
                        setHeaderTopMargin(scrollHeight);
                        //send scroll message
                        scrollHandler.removeMessages(3);
                        scrollHandler.sendMessageDelayed(Message.obtain(scrollHandler, 3), 50);
                    } else {
                        setHeaderState(RefreshState.NORMAL);
                    }
                    //falls through

                //handle pull header and footer view
                case 4:
                    //scroll back until footer is fully shown
                    if (scrollHeight < -(headerHeight + footerHeight)) {
                        // Example with headerHeight 100 and footerHeight 80: from -230 the margin
                        // goes -195, then -160 is clamped to -180, footer fully shown.
                        scrollHeight += 35;
                        if (scrollHeight > -(headerHeight + footerHeight))
                            scrollHeight = -(headerHeight + footerHeight);
                        setHeaderTopMargin(scrollHeight);
                        //send scroll message
                        scrollHandler.removeMessages(4);
                        scrollHandler.sendMessageDelayed(Message.obtain(scrollHandler, 4), 50);
                    }
                    break;

                //hide footer when pull up is released before load more
                case 5:
                    //footer is shown,hide it
                    if (scrollHeight < -headerHeight) {
                        // Moves up to -headerHeight, where the footer is off-screen again; unlike
                        // case 6 the footer state is left as it is.
                        scrollHeight += 35;
                        if (scrollHeight > -headerHeight)
                            scrollHeight = -headerHeight;
                        setHeaderTopMargin(scrollHeight);
                        //send scroll message
                        scrollHandler.removeMessages(5);
                        scrollHandler.sendMessageDelayed(Message.obtain(scrollHandler, 5), 50);
                    }
                    break;

                //hidden footer when load more completed
                case 6:
                    //footer is shown,hide it
                    if (scrollHeight < -headerHeight) {
                        scrollHeight += 35;
                        if (scrollHeight > -headerHeight)
                            scrollHeight = -headerHeight;
                        setHeaderTopMargin(scrollHeight);
                        //send scroll message
                        scrollHandler.removeMessages(6);
                        scrollHandler.sendMessageDelayed(Message.obtain(scrollHandler, 6), 50);
                    } else {
                        // The footer goes NORMAL only after the animation ends, so it stays
                        // REFRESHING while hiding and canPull keeps refusing header pulls
                        // meanwhile.
                        setFooterState(RefreshState.NORMAL);
                    }
                    break;

                //handle refresh timeout
                case 7:
                    // Fired 10 seconds after onRefresh; a running header refresh is completed in
                    // preference to a load more.
                    scrollHandler.removeMessages(7);
                    if (getHeaderState() == RefreshState.REFRESHING) {
                        refreshComplete();
                    } else if (footerView.getState() == RefreshState.REFRESHING) {
                        loadMoreComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created in the constructor and kept as child 0; its top margin is the one offset every drag
     * and animation changes.
     */
    private RefreshHeaderView headerView;
    /**
     * Appended in onFinishInflate after the content, so it sits below it and shows when the margin
     * drops below -headerHeight.
     */
    private RefreshFooterView footerView;
    /**
     * First child from the layout XML (index 1); its touch listener drives dragging.
     */
    private View contentView;
    private Context context;
    /**
     * Natural heights measured once; every threshold derives from them: -headerHeight is rest, 0
     * means header fully shown, -(headerHeight + footerHeight) means footer fully shown.
     */
    private int headerHeight;
    private int footerHeight;

    public enum RefreshState {
        /**
         * initial state,footer or header is hidden
         */
        NORMAL,
        /**
         * pull down to refresh,when footer or header's height > 0 && height <= footer or header's origin height
         */
        PULL_TO_REFRESH,
        /**
         * pull down to refresh,when footer or header's height > footer or header's original height
         */
        RELEASE_TO_REFRESH,
        /**
         * refreshing
         */
        REFRESHING,
        /**
         * load complete ,no more data
         */
        RELEASE_TO_END
    }

    /**
     * RefreshListener
     */
    public interface RefreshListener {
        /**
         * call when refresh
         */
        void onRefresh(View view);
    }

    /**
     * LoadMoreListener
     */
    public interface LoadMoreListener {
        void onLoadMore(View view);
    }

    /**
     * EndChecker for check End state
     */
    public interface EndChecker {
        boolean check(View view);
    }

    /**
     * Only an XML inflation constructor is declared; the header is added here, before the inflater
     * adds the XML children, which places it at index 0.
     */
    public DragRefreshPullLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Never intercepts, so the content still receives every event; it only records the down
     * position for the content's move deltas.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
        }
        return false;
    }

    /**
     * Measures a view that has not been laid out to learn its natural height: a positive layout
     * height is used exactly, otherwise height is unspecified so the child reports what its
     * content needs. Missing LayoutParams count as match-parent width, wrap-content height.
     */
    private void measureChild(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null)
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec = lpHeight > 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY) : MeasureSpec
                .makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * updates the header state, hiding the empty views when refreshing starts
     */
    private void setHeaderState(RefreshState state) {
        // REFRESHING also makes the header call its listener, this view's onRefresh, which arms
        // the timeout.
        headerView.setState(state);
        if (state == RefreshState.REFRESHING) {
            //when refresh,hide all empty views
            hideEmptyViews();
        }
    }

    /**
     * checks whether the content can be pulled at an edge and records the pull direction
     */
    private boolean canPull(int delta) {
        // True makes the touch listener consume the move and drag the margin. A drag already under
        // way comes first: if the header or footer is partly revealed and that side is not
        // refreshing, the pull continues whatever the content's scroll position.
        if (contentView == null) return false;
        if (getHeaderTopMargin() > -headerHeight && getHeaderState() != RefreshState.REFRESHING) {
            pullDirection = 1;
            return true;
        } else if (getHeaderTopMargin() < -headerHeight && getFooterState() != RefreshState.REFRESHING) {
            pullDirection = 0;
            return true;
        }
        // Otherwise the content must sit at the edge the finger moves away from: top for delta >
        // 0, bottom for delta < 0; a delta of 0 starts no pull.
        if (contentView instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) contentView;
            if (delta > 0) {
                //pull down to refresh
                View child = adapterView.getChildAt(0);
                // A list with no child views can be pulled down at once; pullRefreshEnabled is
                // checked later by the touch listener.
                if (child == null) {
                    pullDirection = 1;
                    return true;
                } else if (adapterView.getFirstVisiblePosition() == 0 && child.getTop() >= 0) {
                    // Refused while a load more is running, so refresh and load never overlap.
                    if (pullRefreshEnabled && footerView.getState() != RefreshState.REFRESHING) {
                        pullDirection = 1;
                        return true;
                    }
                }
            } else if (delta < 0) {
                //pull up to loadMore
                View child = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (child == null) {
                    pullDirection = 0;
                    return true;
                }
                // At the bottom when the last child view ends inside this layout and it shows the
                // adapter's last item.
                if (child.getBottom() <= getHeight() &&
                        adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                    if (loadMoreEnabled && (getHeaderState() != RefreshState.REFRESHING)) {
                        pullDirection = 0;
                        return true;
                    }
                }
            }
        } else if (contentView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) contentView;
            View child = scrollView.getChildAt(0);
            if (child == null) return false;
            if (delta > 0 && scrollView.getScrollY() == 0) {
                if (pullRefreshEnabled && footerView.getState() != RefreshState.REFRESHING) {
                    pullDirection = 1;
                    return true;
                }
            } else if (delta < 0) {

                // Bottom reached when the scrolled child's height fits within the scroll offset
                // plus this layout's height.
                if (child.getMeasuredHeight() <= scrollView.getScrollY() + getHeight()) {
                    if (loadMoreEnabled && getHeaderState() != RefreshState.REFRESHING) {
                        pullDirection = 0;
                        return true;
                    }
                }
            }
        } else if (contentView instanceof WebView) {
            WebView webView = (WebView) contentView;
            if (delta > 0 && webView.getScrollY() == 0) {
                if (pullRefreshEnabled && footerView.getState() != RefreshState.REFRESHING) {
                    pullDirection = 1;
                    return true;
                }
            } else if (delta < 0) {
                // getContentHeight is in unscaled units, so it is multiplied by the scale before
                // being compared with view pixels.
                if (webView.getContentHeight() * webView.getScale() <= webView.getScrollY() + getHeight()) {
                    if (loadMoreEnabled && getHeaderState() != RefreshState.REFRESHING) {
                        pullDirection = 0;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * pull down
     */
    private void pullHeader(int deltaY) {
        // Downward moves count half, giving resistance: a 40px finger move shifts the header 20px.
        // deltaY is then reused to hold the resulting margin, not a delta.
        deltaY = deltaY > 0 ? (int) (deltaY * 0.5f) : deltaY;
        //don't pull header over bottom
        deltaY = offsetHeader(deltaY);
        // Margin 0 or more means the whole header is visible. RELEASE_TO_REFRESH is reached only
        // via PULL_TO_REFRESH, and a negative margin drops it back to PULL_TO_REFRESH.
        if (deltaY >= 0 && getHeaderState() == RefreshState.PULL_TO_REFRESH) {
            setHeaderState(RefreshState.RELEASE_TO_REFRESH);
        } else if (deltaY < 0 && deltaY > -headerHeight && (getHeaderState() == RefreshState.NORMAL || getHeaderState() == RefreshState.RELEASE_TO_REFRESH)) {
            setHeaderState(RefreshState.PULL_TO_REFRESH);
        }
    }

    private void setFooterState(RefreshState state) {
        footerView.setState(state);
    }

    private void pullFooter(int deltaY) {
        // Upward moves count half; after offsetHeader deltaY holds the new margin, so its absolute
        // value is how far the content is pushed up.
        deltaY = deltaY < 0 ? (int) (deltaY * 0.5f) : deltaY;
        deltaY = offsetHeader(deltaY);
        // Example with headerHeight 100 and footerHeight 80: a margin of -180 or lower means the
        // footer is fully shown. With endChecker null, checkEnd returns true and the footer goes
        // to RELEASE_TO_END.
        if (Math.abs(deltaY) >= headerHeight + footerHeight && (getFooterState() == RefreshState.PULL_TO_REFRESH || getFooterState() == RefreshState.RELEASE_TO_END)) {
            if (checkEnd()) {
                setFooterState(RefreshState.RELEASE_TO_END);
            } else {
                setFooterState(RefreshState.RELEASE_TO_REFRESH);
            }
        } else if (Math.abs(deltaY) < headerHeight + footerHeight && (getFooterState() == RefreshState.NORMAL || getFooterState() == RefreshState.RELEASE_TO_REFRESH)) {
            setFooterState(RefreshState.PULL_TO_REFRESH);
        }

    }

    /**
     * @return the header's top margin after the offset
     */
    private int offsetHeader(int deltaY) {
        // A move that would cross the resting margin against the current pull direction is
        // dropped, not clamped. Example with headerHeight 100, pulling down at -90: a move of -20
        // would give -110, so the margin stays -90. Returns the margin after the move.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        float newTopMargin = lp.topMargin + deltaY;
        if ((deltaY < 0 && pullDirection == 1 && newTopMargin < -headerHeight)) {
            newTopMargin = lp.topMargin;
        } else if (deltaY > 0 && pullDirection == 0 && newTopMargin > -headerHeight) {
            newTopMargin = lp.topMargin;
        } else {
            lp.topMargin = (int) newTopMargin;
            headerView.setLayoutParams(lp);
            invalidate();
        }
        return lp.topMargin;
    }

    /**
     * Sets the margin outright; used by the animation steps, the touch listener's clamping and
     * retry.
     */
    private void setHeaderTopMargin(int topMargin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        lp.topMargin = topMargin;
        headerView.setLayoutParams(lp);
        invalidate();
    }

    /**
     * init method
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        initHeader();
    }

    private void initHeader() {
        headerView = new RefreshHeaderView(context, this);
        measureChild(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                headerHeight);
        // A negative margin equal to its height places the header just above this layout's top
        // edge, hidden.
        lp.topMargin = -headerHeight;
        addView(headerView, lp);
    }

    private void initFooter() {
        footerView = new RefreshFooterView(context, this);
        measureChild(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                footerView.getMeasuredHeight());
        // No margin; the footer follows the content and any empty view in the vertical layout.
        addView(footerView, lp);
        // Header, content and footer make at least three children.
        if (getChildCount() < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView"
                    + " must in the second position!");
        }
    }

    private void initContent() {
        // Depends on the header already being child 0, so index 1 is the first view from the
        // layout XML.
        contentView = getChildAt(1);
        if (!(contentView instanceof AdapterView) && !(contentView instanceof ScrollView) && !(contentView instanceof WebView)) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView or WebView in this layout!");
        }

        // For lists an empty view is appended and registered with the AdapterView, which shows it
        // in place of the list when the adapter has no data; its retry button starts a refresh.
        if (contentView instanceof AdapterView) {
            View view = View.inflate(getContext(), R.layout.drag_pull_empty_view, null);
            addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ((AdapterView) contentView).setEmptyView(view);
            findViewById(R.id.request_fail_button).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
        }

        // Dragging is handled here on the content; onInterceptTouchEvent only supplies the down
        // position in lastY.
        contentView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getRawY();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        releaseTouch();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int deltaY = y - lastY;
                        int topMargin = getHeaderTopMargin() + deltaY;
                        // While refreshing, an upward drag can push the header out of sight but
                        // stops at -headerHeight, so it never reveals the footer.
                        if (deltaY < 0 && getHeaderState() == RefreshState.REFRESHING) {
                            //don't over scroll bottom
                            if (topMargin < -headerHeight) {
                                topMargin = -headerHeight;
                            }
                            setHeaderTopMargin(topMargin);
                        }
                        //if refreshing,limit to bottom,can't over scroll
                        if (deltaY > 0 && footerView.getState() == RefreshState.REFRESHING) {
                            // Mirror case: while loading more, a downward drag can only hide the
                            // footer, stopping at -headerHeight.
                            if (topMargin > -headerHeight) {
                                topMargin = -headerHeight;
                            }
                            setHeaderTopMargin(topMargin);
                        }
                        // Updated before canPull so the next move measures from this event,
                        // whether or not it is consumed.
                        lastY = y;
                        if (canPull(deltaY)) {
                            if (pullDirection == 1 && pullRefreshEnabled) {
                                pullHeader(deltaY);
                            } else if (pullDirection == 0 && loadMoreEnabled) {
                                pullFooter(deltaY);
                            }
                            // Consuming the event keeps the content from scrolling while header or
                            // footer is dragged; otherwise it scrolls normally.
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Runs on finger up or cancel using the last pull direction: a fully shown header (margin 0 or
     * more) refreshes, a fully shown footer loads more, anything less is animated back.
     */
    private void releaseTouch() {
        int topMargin = getHeaderTopMargin();
        if (pullDirection == 1 && pullRefreshEnabled) {
            //before pull down to refresh
            if (topMargin >= 0) {
                startRefresh();
            } else {
                scrollHandler.sendMessage(Message.obtain(scrollHandler, 2));
            }
        } else if (pullDirection == 0 && loadMoreEnabled) {
            //before pull up to loadMore
            if (footerView.getState() == RefreshState.RELEASE_TO_END) {
                // Footer at its end state: nothing is loaded; message 6 hides the footer and
                // resets it to NORMAL.
                loadMoreComplete();
            } else if (Math.abs(topMargin) >= headerHeight + footerHeight) {
                startLoadMore();
            } else {
                scrollHandler.sendMessage(Message.obtain(scrollHandler, 5));
            }
        }
    }

    private boolean checkEnd() {
        // With no EndChecker the content counts as ended.
        if (endChecker != null) {
            return endChecker.check(this);
        }
        return true;
    }

    /**
     * refresh action
     */
    private void startRefresh() {
        // Message 1 slides an over-pulled header back to margin 0; the state check stops a
        // repeated call from notifying the listener twice.
        scrollHandler.sendMessage(Message.obtain(scrollHandler, 1));
        if (getHeaderState() != RefreshState.REFRESHING) {
            setHeaderState(RefreshState.REFRESHING);
            if (refreshListener != null)
                refreshListener.onRefresh(this);
        }
    }

    /**
     * loadMore action
     */
    private void startLoadMore() {
        // Message 4 settles the footer at its full height while loading.
        scrollHandler.sendMessage(Message.obtain(scrollHandler, 4));
        if (getFooterState() != RefreshState.REFRESHING) {
            setFooterState(RefreshState.REFRESHING);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore(this);
            }
        }
    }

    private int getHeaderTopMargin() {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        return lp.topMargin;
    }

    /**
     * hide empty views
     */
    private void hideEmptyViews() {
        if (contentView instanceof AdapterView) {
            View emptyTextView = findViewById(R.id.no_data_text);
            View requestFailTextView = findViewById(R.id.request_fail_text);
            if (emptyTextView != null)
                emptyTextView.setVisibility(View.GONE);
            if (requestFailTextView != null)
                requestFailTextView.setVisibility(View.GONE);
        }
    }

    private void updateEmptyViews() {
        if (contentView instanceof AdapterView) {
            View emptyTextView = findViewById(R.id.no_data_text);
            View requestFailTextView = findViewById(R.id.request_fail_text);
            if (requestFailTextView != null)
                requestFailTextView.setVisibility(requestFailShown ? View.VISIBLE : View.GONE);
            if (emptyTextView != null)
                emptyTextView.setVisibility(requestFailShown ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Header and footer call this on entering REFRESHING; message 7 fires after 10000ms unless a
     * complete method removes it first.
     */
    @Override
    public void onRefresh() {
        //schedule the refresh or load more timeout
        scrollHandler.sendMessageDelayed(Message.obtain(scrollHandler, 7), 10000);
    }

    /**
     * retry refreshing
     */
    public void retry() {
        // Shows the header at once without animation and notifies refreshListener without checking
        // whether a refresh is already running.
        if (pullRefreshEnabled) {
            setHeaderTopMargin(0);
            setHeaderState(RefreshState.REFRESHING);
            if (refreshListener != null)
                refreshListener.onRefresh(this);
        }
    }

    /**
     * refresh data completely
     */
    public void refreshComplete() {
        // Cancels the timeout, then message 3 animates the header out.
        scrollHandler.removeMessages(7);
        scrollHandler.sendMessage(Message.obtain(scrollHandler, 3));
        // %tR formats the current time as 24-hour hours:minutes, appended to the last-refresh
        // label.
        headerView.setUpdatedAt(getContext().getString(R.string.last_refresh_time) + String.format("%tR", System.currentTimeMillis()));
        // Reset at once; case 3 sets NORMAL again when the hide animation ends.
        setHeaderState(RefreshState.NORMAL);
        updateEmptyViews();
    }

    /**
     * load more completely
     */
    public void loadMoreComplete() {
        //hide footer view
        scrollHandler.removeMessages(7);
        // Footer state becomes NORMAL only when message 6 has fully hidden it.
        scrollHandler.sendMessage(Message.obtain(scrollHandler, 6));
    }

    public RefreshState getHeaderState() {
        return headerView.getState();
    }

    public RefreshState getFooterState() {
        return footerView.getState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are added; content first so the footer appended by
        // initFooter ends up last.
        initContent();
        initFooter();
    }
}

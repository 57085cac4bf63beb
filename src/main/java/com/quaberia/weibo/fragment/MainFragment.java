/*
 * Hosts the main plaza screen. onCreateView inflates the layout, registers this fragment with
 * EventCenter for five event types, sends a local broadcast, creates a GuideManager with this
 * fragment as listener and finds the plaza pager. onDestroyView unregisters the fragment again,
 * pairing with those registrations. onDataChanged acts only on the two popup hint events, showing
 * the enter-live guide when GuideStateManager allows it. showAnchorPopup shows a guide dialog
 * positioned over the group layout and realigns it whenever the layout changes.
 */
package com.quaberia.weibo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.SearchActivity;
import com.quaberia.weibo.guide.GuideManager;
import com.quaberia.weibo.widget.dialog.GuideMainDialog;
import com.quaberia.weibo.widget.dialog.GuideMainNewDialog;
import com.quaberia.weibo.widget.dialog.GuideStateManager;
import com.quaberia.weibo.widget.main.RankMenuView;
import com.quaberia.weibo.widget.main.page.MainPlazaPager;
import com.quaberia.weibo.widget.main.page.SignDialog;
import com.quaberia.weibo.widget.main.page.SignInDialog;
import com.umeng.analytics.MobclickAgent;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.ui.RegisterListener;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.sdk.request.BaseResult;

public class MainFragment extends Fragment implements View.OnClickListener,
		GuideManager.GuideListener, DataChangeListener, RegisterListener {

	/**
	 * Replaced by a new dialog on each showGuide call.
	 */
	GuideMainDialog guideDialog;

	private int titleRes = R.string.play_plaza;
	private View contentView, pagerView;
	private MainPlazaPager plazaPager;

	private final int pageId = 1;
	
	private LinearLayout groupLayout;
	
	private SignInDialog loginHelper;

	private SignDialog signManager;

	private RankMenuView rankMenu;

	/**
	 * Created in onCreateView with this fragment set as its listener.
	 */
	private GuideManager presenter;

	/**
	 * Stays null until showAnchorPopup passes its check, which is why updatePopupAnchor tests it
	 * before use.
	 */
	private GuideMainNewDialog anchorPopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.layout_main, container, false);
		groupLayout = (LinearLayout) contentView.findViewById(R.id.layout_group);
		// Each event type is registered separately; onDestroyView removes them with a single
		// unregister(this) call.
		EventCenter.getInstance().register(EventType.SIGN_SUCCESS, this);
		EventCenter.getInstance().register(EventType.LOGOUT_COMPLETED, this);
		EventCenter.getInstance().register(EventType.POPWINDOW_HINT_IN_MAIN, this);
		EventCenter.getInstance().register(EventType.POPWINDOW_HINT_IN_MAIN2, this);
		
		Intent intent = new Intent();
		intent.setAction("EntryLoginActivity.BroadcastReceiver");
		// Sent with the action "EntryLoginActivity.BroadcastReceiver" on every view creation, so
		// any receiver for it is notified each time this view is rebuilt.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		presenter = new GuideManager(getActivity());
		presenter.setListener(this);
		plazaPager = (MainPlazaPager) contentView.findViewById(R.id.plaza_view);
		rankMenu = new RankMenuView(getActivity());
		pagerView = plazaPager;
		EventCenter.getInstance().register(EventType.DAILY_SIGN_LIST_RESULT, this);
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Unregistering here keeps events from reaching the fragment after its view and the
		// dialogs built from it are gone.
		EventCenter.getInstance().unregister(this);
		super.onDestroyView();
	}

	public void refreshPlaza() {
		plazaPager.refreshIfStale();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_iv:
			startActivity(new Intent(getActivity(), SearchActivity.class));
			// Each search tap is counted twice, once through Baidu StatService and once through
			// Umeng MobclickAgent, under the same event name.
			StatService.onEvent(getActivity(), "search", "pass", 1);
			MobclickAgent.onEvent(getActivity(), "search");
			break;
		case R.id.sign_iv:
			// When logged out, the sign dialog and a long toast are shown; when logged in,
			// signManager loads and shows the sign list. Either way the "report" event is counted
			// below.
			if (!LoginUtils.isLoggedIn()) {
				loginHelper.showSignDialog();
				ToastUtils.showToast("注册登陆后签到送好礼", Toast.LENGTH_LONG);
			} else {
				if (LoginUtils.isLoggedIn()) {
					signManager.showAndLoad();
				}
			}
			StatService.onEvent(getActivity(), "report", "pass", 1);
			MobclickAgent.onEvent(getActivity(), "report");
			break;
		default:
			break;
		}
	}

	@Override
	public void requestError() {
		// Error handling is handed wholly to LoginUtils.
		LoginUtils.handleError();
	}

	@Override
	public void handleResult(BaseResult result) {
		// A null result is ignored; otherwise LoginUtils handles it with false as its last
		// argument.
		if (result != null)
			LoginUtils.handleResult(result, getActivity(), false);
	}

	@Override
	public void onDataChanged(EventType eventType, Object data) {
		// These three events are registered but deliberately ignored, so only the two hint events
		// below change the screen.
		if (EventType.SIGN_SUCCESS.equals(eventType)
				|| EventType.DAILY_SIGN_LIST_RESULT.equals(eventType)
				|| EventType.LOGOUT_COMPLETED.equals(eventType)) {
			// nothing to do for sign and logout events
		} else if (EventType.POPWINDOW_HINT_IN_MAIN.equals(eventType)) {
			// Both hint events run the same steps: if the state manager allows the enter-live
			// guide, it is shown and dismissEnterLiveGuide is called right after.
			if (GuideStateManager.getInstance(getActivity())
					.shouldShowEnterLiveGuide()) {
				showGuide();
				GuideStateManager.getInstance(getActivity())
						.dismissEnterLiveGuide();
			}
		} else if (EventType.POPWINDOW_HINT_IN_MAIN2.equals(eventType)) {
			if (GuideStateManager.getInstance(getActivity())
					.shouldShowEnterLiveGuide()) {
				showGuide();
				GuideStateManager.getInstance(getActivity())
						.dismissEnterLiveGuide();
			}
		}
	}

	private void showGuide() {
		// The guide uses a separate layout on Flyme devices, chosen through
		// ActivityRouter.isFlyme.
		if (ActivityRouter.isFlyme()) {
			guideDialog = new GuideMainDialog(getActivity(), R.layout.layout_guide_main_flyme);
		} else {
			guideDialog = new GuideMainDialog(getActivity(), R.layout.layout_guide_main);
		}
		guideDialog.show();
	}

	/**
	 * Passes two kinds of position to the popup: left, top, right and bottom relative to the
	 * parent, plus the on-screen x and y in location, along with the status bar height.
	 */
	private void updatePopupAnchor() {
		int[] location = new int[2];
		groupLayout.getLocationOnScreen(location);
		int left = groupLayout.getLeft();
		int top = groupLayout.getTop();
		int right = groupLayout.getRight();
		int bottom = groupLayout.getBottom();
		if (anchorPopup != null) {
			anchorPopup.layoutImages(left, top, right, bottom,
					getStatusBarHeight(),location);
		}
	}
	
	/**
	 * The top of the visible display frame is used as the status bar height; a frame starting at y
	 * = 72 px gives 72.
	 */
	private int getStatusBarHeight() {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

	/**
	 * Runs only when shouldClassify is true, and clearClassify is called right after showing. The
	 * global layout listener is added after the first positioning and never removed, so the popup
	 * is realigned on every later layout pass of this view tree.
	 */
	public void showAnchorPopup() {
		if (GuideStateManager.getInstance(getActivity()).shouldClassify()) {
			
			anchorPopup = new GuideMainNewDialog(getActivity());
			updatePopupAnchor();
			anchorPopup.show();
			GuideStateManager.getInstance(getActivity()).clearClassify();
			
			groupLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					updatePopupAnchor();
				}
			});
		}
	}
}

/*
 * Drives a horizontal strip of video items: getView binds each play's title, counts and cover
 * image, and records every bound view in itemViews. Selecting an item, by tap, selectItem or
 * selectFirstItem, scrolls the strip to centre the item when its view carries the
 * refresh_line_layout tag. It then repaints every item with the normal background and the chosen
 * one with the pressed background. Finally it posts CHANGE_VIDEO, INDIVIDAUL_PLAYDETAIL and
 * COMMENT_DATA through EventCenter and fetches the play's detail, which is posted as
 * PLAYINDIVIDUAL_DETAIL. setPlayList must come before the list is shown, and setItemContainer
 * before tagged items are tapped, since those paths read these fields directly.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.widget.ClubsHorizonScrollView;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.IndividualPlayDetail;
import com.lorrovio.lib.model.IndividualPlayResult;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.ModifyFitCenterImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IndividualPlayAdapter extends BaseAdapter {

	private Context context;
	private List<IndividualPlayResult> playList;
	/**
	 * Views bound by getView or handed in through setItemViews; selection repaints every entry
	 * here.
	 */
	private List<View> itemViews = new ArrayList<View>();
	/**
	 * Position of the last tapped item, stored by the click handler.
	 */
	private int selectedIndex = 0;
	private LinearLayout itemContainer;
	private ClubsHorizonScrollView scrollView;
	/**
	 * Optional second set of item views that a tap resets to the normal background along with
	 * itemViews.
	 */
	private List<View> extraItemViews;

	public IndividualPlayAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Logged-in users fetch with their access token and others fetch anonymously; both callbacks
	 * post the detail only when it has an exe status with a current message, and onResult shows
	 * the result's message as a short toast.
	 */
	private void loadDetail(final long id) {
		if (LoginUtils.isLoggedIn()) {
			ExchangeApi.getPlayDetail(UserInfoHelper.getAccessToken(), id)
					.execute(new ResultCallback<IndividualPlayDetail>() {

						@Override
						public void onResult(IndividualPlayDetail result) {
							ToastUtils.showToast(result.getMessage(), Toast.LENGTH_SHORT);
						}

						@Override
						public void handleResult(IndividualPlayDetail data) {
							if (null != data.getExeStatus()
									&& null != data.getExeStatus()
											.getCurrentMessage()) {
								EventCenter.getInstance().post(EventType.PLAYINDIVIDUAL_DETAIL, data);
							}
						}
					});
		} else {
			ExchangeApi.getPlayDetail(id).execute(new ResultCallback<IndividualPlayDetail>() {

				@Override
				public void onResult(IndividualPlayDetail result) {
					ToastUtils.showToast(result.getMessage(), Toast.LENGTH_SHORT);
				}

				@Override
				public void handleResult(IndividualPlayDetail data) {
					if (null != data.getExeStatus()
							&& null != data.getExeStatus().getCurrentMessage()) {
						EventCenter.getInstance().post(EventType.PLAYINDIVIDUAL_DETAIL, data);
					}

				}
			});
		}
	}
	
	public List<IndividualPlayResult> getPlayList() {
		return playList;
	}

	/**
	 * The scroll step runs only when the position is inside itemViews and that view has the
	 * refresh_line_layout tag, while the event posts below still need position to be valid in
	 * playList.
	 */
	public void selectItem(int position) {
		if (itemViews.size() > position && null != itemViews.get(position).getTag(
				R.id.refresh_line_layout)) {
			View view = itemViews.get(position);
			int pixViewWidth = view.getWidth();
			int pixScreenWidth = ScreenUtils.getScreenWidth();
			int baseX = pixScreenWidth / 2;
			int locationX = pixViewWidth / 2;
			int targetX = view.getLeft();
			// The offset puts the item's centre at the screen centre: with a 1080px screen, a
			// 200px item and left 900, baseX is 540 and locationX is 100, so the strip scrolls to
			// 900 − 440 = 460.
			int left = targetX - (baseX - locationX);
			scrollView.smoothScrollTo(left, 0);
		}
		for (int i = 0; i < itemViews.size(); i++) {
			itemViews.get(i).setBackgroundResource(R.drawable.individual_item_bg);
			itemViews.get(i)
					.findViewById(R.id.cover_view)
					.setBackgroundResource(R.drawable.transparent);
		}
		// The pressed background is applied only when the position exists in itemViews, but the
		// events below are posted either way.
		if (itemViews.size() > position) {
			itemViews.get(position).setBackgroundResource(
					R.drawable.pressed_color);
			itemViews
					.get(position)
					.findViewById(R.id.cover_view)
					.setBackgroundResource(R.drawable.pressed_color);
		}
		EventCenter.getInstance().post(EventType.CHANGE_VIDEO, playList.get(position).getThirdPartyId());
		EventCenter.getInstance().post(EventType.INDIVIDAUL_PLAYDETAIL, playList.get(position));
		EventCenter.getInstance().post(EventType.COMMENT_DATA, playList.get(position));
		loadDetail(playList.get(position).get_id());
		
	}

	public void setItemContainer(LinearLayout itemContainer,
			ClubsHorizonScrollView scrollView) {
		this.itemContainer = itemContainer;
		this.scrollView = scrollView;
	}
	
	public void setScrollView(ClubsHorizonScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setPlayList(List<IndividualPlayResult> playList) {
		this.playList = playList;
	}

	/**
	 * Same steps as selectItem(0) without the bounds checks, so itemViews and playList must each
	 * hold at least one entry.
	 */
	public void selectFirstItem() {
		if (null != itemViews
				.get(0).getTag(R.id.refresh_line_layout)) {
			View view = itemViews.get(0);
			int pixViewWidth = view.getWidth();
			int pixScreenWidth = ScreenUtils.getScreenWidth();
			int baseX = pixScreenWidth / 2;
			int locationX = pixViewWidth / 2;
			int targetX = view.getLeft();
			int left = targetX - (baseX - locationX);
			scrollView.smoothScrollTo(left, 0);
		}
		for (int i = 0; i < itemViews.size(); i++) {
			itemViews.get(i)
					.setBackgroundResource(R.drawable.individual_item_bg);
			itemViews.get(i)
					.findViewById(R.id.cover_view)
					.setBackgroundResource(R.drawable.transparent);
		}
		itemViews.get(0)
				.setBackgroundResource(R.drawable.pressed_color);
		itemViews.get(0)
				.findViewById(R.id.cover_view)
				.setBackgroundResource(R.drawable.pressed_color);
		EventCenter.getInstance().post(EventType.CHANGE_VIDEO, playList.get(0).getThirdPartyId());
		EventCenter.getInstance().post(EventType.INDIVIDAUL_PLAYDETAIL, playList.get(0));
		EventCenter.getInstance().post(EventType.COMMENT_DATA, playList.get(0));
		loadDetail(playList.get(0).get_id());
	}

	/**
	 * A new list is adopted only while no views have been recorded yet; once itemViews has
	 * entries, later calls are ignored.
	 */
	public void setItemViews(List<View> itemViews) {
		if (this.itemViews.size() == 0) {
			this.itemViews = itemViews;
		}
	}

	@Override
	public int getCount() {
		return playList.size();
	}

	@Override
	public Object getItem(int position) {
		return playList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.individual_horizontal_item, null);
			holder = new ViewHolder();
			holder.titleText = ((TextView) convertView
					.findViewById(R.id.subject_item_tv));
			holder.coverImage = (ModifyFitCenterImageView) convertView
					.findViewById(R.id.id_image);
			holder.playCountText = ((TextView) convertView
					.findViewById(R.id.tv_playcnt));
			holder.praiseText = ((TextView) convertView
					.findViewById(R.id.tv_praise));
			holder.commentText = ((TextView) convertView
					.findViewById(R.id.tv_comment));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		long playCnt = playList.get(position).getPlayCnt();
		// Counts up to 9999 show as-is; larger counts are scaled to one decimal, e.g. 12345 →
		// 1.2345 → "1.2万" and 1234567 → 1.234567 → "1.2百万".
		if (playCnt <= 9999) {
			holder.playCountText.setText(playCnt + "");
		} else if (playCnt > 9999 && playCnt <= 999999) {
			DecimalFormat decimalFormat = new DecimalFormat("########.0");
			String form = decimalFormat.format(playCnt / 10000.0);
			holder.playCountText.setText(form + "万");
		} else if (playCnt >= 1000000) {
			DecimalFormat decimalFormat = new DecimalFormat("########.0");
			String form = decimalFormat.format(playCnt / 1000000.0);
			holder.playCountText.setText(form + "百万");
		}
		holder.praiseText.setText(playList.get(position).getFlowerCnt() + "");
		holder.commentText.setText(playList.get(position).getCommentCnt() + "");
		holder.titleText.setText(playList.get(position).getTitle());
		// The cover URL is built from the play's author id and id, and img_show_bg is used as the
		// placeholder image.
		ImageUtils.displayImage(
				holder.coverImage,
				"http://cache.media.example/app/images/videos/"
						+ playList.get(position).getAuthorId() + "/"
						+ playList.get(position).get_id() + "_w.jpg", 0, 0,
				R.drawable.img_show_bg);
		// Every bind appends the row, including recycled views bound again, so itemViews can list
		// the same view more than once.
		itemViews.add(convertView);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != v.getTag(R.id.refresh_line_layout)) {
					// The tag holds the item's index inside itemContainer, and that child's
					// position is used for the centring scroll, which needs setItemContainer to
					// have been called.
					int pos = (Integer) v.getTag(R.id.refresh_line_layout);
					View view = itemContainer.getChildAt(pos);
					int pixViewWidth = view.getWidth();
					int pixScreenWidth = ScreenUtils.getScreenWidth();
					int baseX = pixScreenWidth / 2;
					int locationX = pixViewWidth / 2;
					int targetX = view.getLeft();
					int left = targetX - (baseX - locationX);
					scrollView.smoothScrollTo(left, 0);
				}
				selectedIndex = position;
				// Extra views are reset too, so only the tapped view keeps the pressed background
				// across both sets.
				if (null != extraItemViews && extraItemViews.size() > 0) {
					for (int i = 0; i < extraItemViews.size(); i++) {
						extraItemViews.get(i).setBackgroundResource(
								R.drawable.individual_item_bg);
						extraItemViews
								.get(i)
								.findViewById(R.id.cover_view)
								.setBackgroundResource(R.drawable.transparent);
					}
				}
				for (int i = 0; i < itemViews.size(); i++) {
					itemViews.get(i).setBackgroundResource(
							R.drawable.individual_item_bg);
					itemViews
							.get(i)
							.findViewById(R.id.cover_view)
							.setBackgroundResource(R.drawable.transparent);
				}
				v.setBackgroundResource(R.drawable.pressed_color);
				v.findViewById(R.id.cover_view).setBackgroundResource(
						R.drawable.pressed_color);
				EventCenter.getInstance().post(EventType.CHANGE_VIDEO,
						playList.get(position).getThirdPartyId());
				EventCenter.getInstance().post(EventType.INDIVIDAUL_PLAYDETAIL,
						playList.get(position));
				EventCenter
						.getInstance()
						.post(EventType.COMMENT_DATA, playList.get(position));
				loadDetail(playList.get(position).get_id());
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ModifyFitCenterImageView coverImage;
		TextView titleText;
		TextView playCountText;
		TextView praiseText;
		TextView commentText;
	}

}

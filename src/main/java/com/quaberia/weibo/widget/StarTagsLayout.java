/*
 * Lays out ten colored tag labels at fixed offsets derived from the screen width, fills them with
 * a star's tag names and vote counts, and lets a tap vote for a tag. onFinishInflate builds the
 * empty-state image and the ten labels, so setStarId must be called after inflation. setStarId
 * calls loadTags, which fetches the star's tags and maps each tag id to a name through the cached
 * full tag list. When clicking is enabled, onClick finds the tapped label's tag and sendTagVote
 * either asks the user to log in or posts the vote. On success, animateTag plays a scale pulse and
 * then reloads the tags so the new count appears.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LoginActivity;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.model.AllTagsResult;
import com.lorrovio.lib.model.StarTagsResult;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.dialog.MessageDialog;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星详情页，明星标签
 * 
 */
public class StarTagsLayout extends RelativeLayout implements View.OnClickListener {

	/**
	 * Kept from setStarId so that onClick votes for the star currently shown.
	 */
	private long starId;
	/**
	 * One background color per label slot, indexed by the same i as tagViews, so at least ten
	 * entries are needed for the loop in onFinishInflate.
	 */
	private String[] tagColors = { "#c43b95", "#e55ca0",
			"#ee6d93", "#f5888e", "#e77ee5", "#e695d8", "#fabcd1", "#e9d3fa",
			"#f7d3f9", "#ffdfe4" };
	// 存放每个标签的控件
	private List<TextView> tagViews = new ArrayList<TextView>();
	// 存放每个标签的位置
	private List<TagPosition> tagPositions = new ArrayList<TagPosition>();
	// 存放每个标签在服务器中的对应值
	private List<StarTagsResult.Tags> tags = new ArrayList<StarTagsResult.Tags>();
	/**
	 * Full id-to-name tag list read from the cache under "all_star_tags_list_key"; when it is null
	 * or empty, loadTags shows the empty image instead of the labels.
	 */
	private List<AllTagsResult.AllTag> allTags = new ArrayList<AllTagsResult.AllTag>();
	/**
	 * Full-size image shown in place of the labels when there are no tags, the request fails, the
	 * id is 0, or tag names are not available.
	 */
	private ImageView emptyView;

	public StarTagsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * 定义每个标签的位置
	 */
	class TagPosition {
		/**
		 * Only top and left are read back, by onFinishInflate, as the label's top and left
		 * margins.
		 */
		int top;
		int right;
		int bottom;
		int left;

		public TagPosition(int top, int right, int bottom, int left) {

			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.left = left;

		}

		public int getTop() {
			return top;
		}

		public int getLeft() {
			return left;
		}

	}

	/**
	 * 定义每个标签的位置
	 */
	private void initPositions() {
		// Offsets are fractions of the screen width using integer division; on a 480 px wide
		// screen the first label sits at top 0, left 160 and the second at top 50 (480/48*5), left
		// 40. Entry i positions tagViews.get(i).
		tagPositions.add(new TagPosition(0, 0, 0, ScreenUtils
				.getScreenWidth() / 3));
		tagPositions.add(new TagPosition(ScreenUtils.getScreenWidth() / 48 * 5,
				0, 0, ScreenUtils.getScreenWidth() / 12));
		tagPositions.add(new TagPosition(ScreenUtils.getScreenWidth() / 48 * 6,
				0, 0, ScreenUtils.getScreenWidth() / 12 * 5
						+ ScreenUtils.getScreenWidth() / 60));
		tagPositions.add(new TagPosition(ScreenUtils.getScreenWidth() / 48 * 10
				+ ScreenUtils.getScreenWidth() / 36, 0, 0, ScreenUtils
				.getScreenWidth() / 6));
		tagPositions.add(new TagPosition(ScreenUtils.getScreenWidth() / 48 * 13,
				0, 0, ScreenUtils.getScreenWidth() / 2
						+ ScreenUtils.getScreenWidth() / 50));
		tagPositions.add(new TagPosition(ScreenUtils.getScreenWidth() / 48 * 17,
				0, 0, ScreenUtils.getScreenWidth() / 24));
		tagPositions.add(new TagPosition(ScreenUtils.getScreenWidth() / 48 * 19,
				0, 0, ScreenUtils.getScreenWidth() / 24 * 11));
		tagPositions.add(new TagPosition(ScreenUtils.getScreenWidth() / 48 * 23,
				0, 0, ScreenUtils.getScreenWidth() / 9));
		tagPositions.add(new TagPosition(ScreenUtils.getScreenWidth() / 48 * 25,
				0, 0, ScreenUtils.getScreenWidth() / 24 * 12));
		tagPositions.add(new TagPosition(ScreenUtils.getScreenWidth() / 48 * 30,
				0, 0, ScreenUtils.getScreenWidth() / 24 * 7));
	}

	/**
	 * 发送标签投票请求
	 */
	private void sendTagVote(final long starId, final String tagId,
			final View tagView) {
		// A guest gets a dialog instead of a request; its confirm button opens LoginActivity, and
		// the vote is not retried afterwards.
		if (!LoginUtils.isLoggedIn()) {
			MessageDialog dialog = new MessageDialog(getContext());
			String buttonOne = getContext().getString(R.string.login_now);
			String buttonTwo = getContext().getString(R.string.cancel);
			SpannableString msg = new SpannableString(getContext().getString(
					R.string.click_chat_edittext_prompt));
			dialog.setMessage(msg);
			dialog.setConfirmText(buttonOne);
			dialog.setCancelText(buttonTwo);

			dialog.setConfirmClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getContext(), LoginActivity.class);

					getContext().startActivity(intent);

				}
			});
			dialog.show();
			return;
		}
		// A logged-in user without a token has the tap dropped without any message.
		String accessToken = UserInfoHelper.getAccessToken();
		if (accessToken == null)
			return;
		// Success only starts the animation, which then reloads the tags; failure shows the
		// server's message in a short toast and leaves the labels unchanged.
		ExchangeApi.voteStarTag(
				accessToken, starId, tagId)
				.execute(new TaskCallback<BaseResult>() {

					@Override
					public void onSuccess(BaseResult result) {

						animateTag(tagView, starId);

					}

					@Override
					public void onFailure(BaseResult result) {
						ToastUtils
								.showToast(result.getMessage(), Toast.LENGTH_SHORT);

					}
				});
	}

	/**
	 * 点击标签的动画数字改变过程
	 */
	private void animateTag(final View tagView, final long starId) {

		AnimationSet as = new AnimationSet(true);
		// Grows the label to 130% around its own center over 600 ms; fill-after false makes it
		// return to normal size when the animation ends.
		ScaleAnimation sa = new ScaleAnimation(1, 1.3f, 1, 1.3f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		sa.setDuration(600);
		sa.setFillAfter(false);
		sa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The reload runs after the pulse, so the new count shows once the label is back
				// at normal size.
				loadTags(starId);

			}
		});
		as.addAnimation(sa);
		tagView.startAnimation(as);

	}

	/**
	 * 获取标签数据
	 */
	private void loadTags(long starId) {
		// A star id of 0 requests nothing and shows only the empty image.
		if (starId != 0) {
			ExchangeApi.getStarTags(starId).execute(
					new TaskCallback<StarTagsResult>() {
						@Override
						public void onSuccess(
								StarTagsResult result) {
							showTags(result);

						}

						public void showTags(StarTagsResult result) {
							// Replaces the tag list with the server's list and falls back to the
							// cached full tag list if none was loaded at inflation.
							tags.clear();
							tags = result.getData().getTagsList();
							if (allTags == null || allTags.size() == 0) {
								allTags = (List<AllTagsResult.AllTag>) CacheManager
										.getImageCache().get("all_star_tags_list_key");
							}
							emptyView.setVisibility(View.GONE);
							// First makes every label visible and blanks those past the end of the
							// tag list; with 4 tags, labels 4 to 9 show empty. An empty list then
							// hides them all behind the empty image.
							for (int i = 0; i < tagViews.size(); i++) {
								tagViews.get(i).setVisibility(View.VISIBLE);
								if (i >= tags.size()) {
									tagViews.get(i).setText("");
								}
							}
							if (tags.size() == 0) {
								emptyView.setVisibility(View.VISIBLE);
								for (TextView tagView : tagViews) {
									tagView.setVisibility(View.GONE);
								}
							}
							// At most ten tags are shown, one per label. Each label gets
							// "name(value)" from a linear search of allTags for a matching id; a
							// tag id with no match keeps the label's previous text.
							for (int i = 0; i < tags.size() && i <= 9; i++) {
								String tagId = tags.get(i).getTagId();
								int value = tags.get(i).getValue();
								if (allTags != null && allTags.size() > 0) {
									for (AllTagsResult.AllTag tag : allTags) {
										if (tag.getId().equals(tagId)) {
											tagViews.get(i).setText(
													tag.getName() + "(" + value
															+ ")");
										}
									}
								} else {

									// Without the name list no label can be named, so the empty
									// image is shown, a load of the full tag list is started and
									// the labels are hidden; this happens once per tag in the
									// loop.
									emptyView.setVisibility(View.VISIBLE);
									DataRequestHelper.loadStarTags();
									for (TextView tagView : tagViews) {
										tagView.setVisibility(View.GONE);
									}
								}
							}
						}

						@Override
						public void onFailure(
								StarTagsResult result) {

							showEmpty(result);
						}

						public void showEmpty(
								StarTagsResult result) {
							// Any request failure hides all labels and shows the empty image.
							emptyView.setVisibility(View.VISIBLE);
							for (TextView tagView : tagViews) {
								tagView.setVisibility(View.GONE);
							}
						}
					});
		} else {
			emptyView.setVisibility(View.VISIBLE);
			for (TextView tagView : tagViews) {
				tagView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 通过这个方法传入starId,并调用loadTags(starId)方法
	 */
	public void setStarId(long starId) {
		// Stores the id for voting and loads at once; emptyView and the labels must already exist,
		// so call this after inflation.
		this.starId = starId;
		loadTags(starId);
	}

	/**
	 * 通过调用此方法，使标签点击有效
	 */
	@Override
	public void setClickable(boolean clickable) {
		// Only attaches this view as click listener to each label; false changes nothing, and the
		// layout's own clickable state is not touched.
		if (clickable) {
			for (TextView tagView : tagViews) {
				tagView.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Finds the tapped label by identity; the i < tags.size() check keeps blank labels past
		// the tag list from voting.
		for (int i = 0; i < tagViews.size(); i++) {

			if (v == tagViews.get(i) && i < tags.size()) {
				String tagId = tags.get(i).getTagId();
				sendTagVote(starId, tagId, v);
			}
		}

	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The full tag list is read before the first load so names can resolve without a request.
		allTags = (List<AllTagsResult.AllTag>) CacheManager.getImageCache().get(
				"all_star_tags_list_key");

		initPositions();

		tagViews.clear();

		LayoutParams margin;
		// Because it is added first, the empty image is drawn beneath the labels added after it.
		emptyView = new ImageView(getContext());
		LayoutParams fill = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(fill);
		emptyView.setImageResource(R.drawable.img_star_tags_noopus);
		emptyView.setVisibility(View.GONE);
		addView(emptyView);

		// Ten labels match the ten positions and colors; on a 480 px screen each label is 160 by
		// 40 px, and its text size is 160/17*2 = 18 px converted to sp.
		for (int i = 0; i < 10; i++) {
			margin = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			RoundTextView tagView = new RoundTextView(getContext());
			margin.width = ScreenUtils.getScreenWidth() / 3;
			margin.height = margin.width / 4;
			margin.setMargins(tagPositions.get(i).getLeft(),
					tagPositions.get(i).getTop(), 0, 0);
			tagView.setLayoutParams(margin);
			tagView.setTextColor(Color.parseColor("#FFFFFF"));
			tagView.setTextSize(ScreenUtils.pxToSp((margin.width / 17 * 2)));
			tagView.setBackgroundColor(Color.parseColor(tagColors[i]));
			tagView.setGravity(Gravity.CENTER);
			addView(tagView);
			tagViews.add(tagView);
		}

	}

}

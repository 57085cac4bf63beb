/*
 * Builds a two-section list from cached comment-voice and good-voice results: a title row, the
 * comment voices, a second title row, then the good voices. Either section is left out when its
 * cache entry is empty. getCount reads both results from CacheManager, stores their lists in the
 * adapter's fields and returns the row total. getItemViewType and getView then map positions
 * through those same fields, so they rely on getCount having run first against the current cache.
 * Title rows and voice rows use separate layouts and holders, and the two bind methods fill a
 * voice row from either model type.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.MicroCommentVoiceListResult;
import com.lorrovio.lib.model.MicroCommentVoiceListResult.CommentVoice;
import com.lorrovio.lib.model.MicroGoodVoiceListResult;
import com.lorrovio.lib.model.MicroGoodVoiceListResult.GoodVoice;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ImageUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MicroVoiceAdapter extends BaseAdapter {

	private Context context;
	private List<CommentVoice> commentVoices;
	private List<GoodVoice> goodVoices;
	/**
	 * Row types must stay in the range 0 to getViewTypeCount() - 1, which lets the list recycle
	 * title rows and voice rows separately.
	 */
	final int TYPE_HEADER = 0; // 头部
	final int TYPE_ITEM = 1;
	LayoutInflater inflater;
	/**
	 * Nothing shown here changes this flag. While it is false, getCount reports no rows.
	 */
	private boolean enabled = true;

	public MicroVoiceAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The cover URL is formed from the author id and the voice id. The nickname falls back to
	 * empty text when no user is attached.
	 */
	private void bindCommentVoice(MicroVoiceViewHolder holder, final CommentVoice commentVoice) {
		ImageUtils.loadImage(holder.cover,
				"http://cache.videoshow.example/app/show/images/videos/" + commentVoice.getMauthorId() + "/"
						+ commentVoice.getmId() + "_w.jpg", 0, 0, R.drawable.img_show_bg);
		holder.titleText.setText(commentVoice.getMtitle());
		holder.descText.setText(commentVoice.getUser() != null ? commentVoice.getUser().getNickName() : "");
		holder.heartText.setText(commentVoice.getExtdata().getFlowerCnt() != null ? commentVoice.getExtdata().getFlowerCnt() : "0");
		holder.moreText.setText(commentVoice.getExtdata().getCommentCnt() != null ? commentVoice.getExtdata().getCommentCnt()  : "0");
		holder.shareText.setText(commentVoice.getExtdata().getRedirectCnt() != null ? commentVoice.getExtdata().getRedirectCnt() : "0");
		// A null play count counts as 0. Up to 9999 the count is shown as is. Up to 999999 it is
		// divided by 10000 and shown with one decimal plus 万, so 15000 gives 1.5万. From 1000000 it
		// is divided by 1000000 and shown plus 百万.
		long playCount = Integer.parseInt(commentVoice.getExtdata().getPlayCnt() != null ? commentVoice.getExtdata().getPlayCnt() : "0");
		if (playCount <= 9999) {
			holder.playText.setText(playCount + "");
		} else if (playCount > 9999 && playCount <= 999999) {
			String playCountStr = new DecimalFormat("########.0").format((double) playCount / 10000);
			holder.playText.setText(playCountStr + "万");
		} else if (playCount >= 1000000) {
			String playCountStr = new DecimalFormat("########.0").format((double) playCount / 1000000);
			holder.playText.setText(playCountStr + "百万");
		}
	}

	/**
	 * Applies the same counter defaults and play-count tiers as bindCommentVoice, but through
	 * GoodVoice's own getters.
	 */
	public void bindGoodVoice(MicroVoiceViewHolder holder, final GoodVoice goodVoice) {
		ImageUtils.loadImage(holder.cover,
				"http://cache.videoshow.example/app/show/images/videos/" + goodVoice.getAuthorId() + "/"
						+ goodVoice.getmId() + "_w.jpg", 0, 0, R.drawable.img_show_bg);
		holder.titleText.setText(goodVoice.getMtitle());
		holder.descText.setText(goodVoice.getUser() != null ? goodVoice.getUser().getNickName() : "");
		holder.heartText.setText(goodVoice.getExtData().getFlowerCnt() != null ? goodVoice.getExtData()
				.getFlowerCnt() : "0");
		holder.moreText.setText(goodVoice.getExtData().getCommentCnt() != null ? goodVoice.getExtData()
				.getCommentCnt() : "0");
		holder.shareText.setText(goodVoice.getExtData().getRedirectCnt() != null ? goodVoice.getExtData()
				.getRedirectCnt() : "0");
		long playCount = Integer.parseInt(goodVoice.getExtData().getPlayCnt() != null ? goodVoice.getExtData()
				.getPlayCnt() : "0");
		if (playCount <= 9999) {
			holder.playText.setText(playCount + "");
		} else if (playCount > 9999 && playCount <= 999999) {
			String playCountStr = new DecimalFormat("########.0").format((double) playCount / 10000);
			holder.playText.setText(playCountStr + "万");
		} else if (playCount >= 1000000) {
			String playCountStr = new DecimalFormat("########.0").format((double) playCount / 1000000);
			holder.playText.setText(playCountStr + "百万");
		}
	}

	/**
	 * getCount replaces these lists with the cached ones whenever the cache holds data, so values
	 * set here can be overwritten. A list with no cached data keeps its previous value, except that
	 * the comment list is cleared when only good voices are cached.
	 */
	public void setVoices(List<CommentVoice> commentVoices, List<GoodVoice> goodVoices) {
		this.commentVoices = commentVoices;
		this.goodVoices = goodVoices;
	}

	@Override
	public int getCount() {
		if (enabled) {
			MicroGoodVoiceListResult goodResult = (MicroGoodVoiceListResult) CacheManager.getInstance().get(
					"MicrolShowGoodVoice");
			MicroCommentVoiceListResult commentResult = (MicroCommentVoiceListResult) CacheManager.getInstance().get(
					"MicrolCommentVoice");
			// When both sections are present, the count adds one title row per section. With 3
			// comment voices and 2 good voices this returns 3 + 2 + 2 = 7.
			if (goodResult != null && goodResult.getDataList().size() > 0 && commentResult != null
					&& commentResult.getDataList().size() > 0) {
				commentVoices = commentResult.getDataList();
				goodVoices = goodResult.getDataList();
				return commentResult.getDataList().size() + goodResult.getDataList().size() + 2;
			} else if (commentResult != null && commentResult.getDataList().size() > 0) {
				commentVoices = commentResult.getDataList();
				return commentResult.getDataList().size() + 1;
			} else if (goodResult != null && goodResult.getDataList().size() > 0) {
				// Setting the comment list to null makes getItemViewType and getView treat
				// position 0 as the only title and map later positions straight to good voices.
				commentVoices = null;
				goodVoices = goodResult.getDataList();
				return goodResult.getDataList().size() + 1;
			} else {
				return 0;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object, so callers get null for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		if (commentVoices != null && commentVoices.size() > 0) {
			// The second title sits right after the comment rows. With 3 comments, positions 0 and
			// 4 are titles, 1 to 3 are comments, and 5 onward are good voices.
			return ((position == 0) || (position == commentVoices.size() + 1)) ? TYPE_HEADER : TYPE_ITEM;
		} else {
			return (position == 0) ? TYPE_HEADER : TYPE_ITEM;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MicroTitleViewHolder microTitleViewHolder = null;
		MicroVoiceViewHolder microVoiceViewHolder = null;
		int type = getItemViewType(position);
		// A missing view, or one that is not a LinearLayout, is treated as having nothing to
		// reuse, so a fresh row of the needed type is inflated.
		if (convertView == null || !(convertView instanceof LinearLayout)) {
			switch (type) {
			case TYPE_HEADER:
				microTitleViewHolder = new MicroTitleViewHolder();
				// Passing the parent with false gives the row layout params from the parent
				// without attaching it; the list attaches the row itself.
				convertView = inflater.inflate(R.layout.microshow_type, parent, false);
				microTitleViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(microTitleViewHolder);
				break;

			case TYPE_ITEM:
				microVoiceViewHolder = new MicroVoiceViewHolder();
				convertView = inflater.inflate(R.layout.microlshow_item, parent, false);
				microVoiceViewHolder.cover = (ImageView) convertView.findViewById(R.id.individual_microl_img);
				microVoiceViewHolder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
				microVoiceViewHolder.timeText = (TextView) convertView.findViewById(R.id.time_long_tv);
				microVoiceViewHolder.heartText = (TextView) convertView.findViewById(R.id.heart_tv);
				microVoiceViewHolder.moreText = (TextView) convertView.findViewById(R.id.more_tv);
				microVoiceViewHolder.shareText = (TextView) convertView.findViewById(R.id.shere_tv);
				microVoiceViewHolder.playText = (TextView) convertView.findViewById(R.id.tv_play);
				microVoiceViewHolder.descText = (TextView) convertView.findViewById(R.id.title_des);
				convertView.setTag(microVoiceViewHolder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_HEADER:
				// With two view types declared, the list only hands back a view that was inflated
				// for the same type, so this tag cast matches.
				microTitleViewHolder = (MicroTitleViewHolder) convertView.getTag();
				break;

			case TYPE_ITEM:
				microVoiceViewHolder = (MicroVoiceViewHolder) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_HEADER:
			// Position 0 gets the comment-section title when comments exist and the good-voice
			// title otherwise. When comments exist, the good-voice title sits at
			// commentVoices.size() + 1.
			if (commentVoices != null && commentVoices.size() > 0) {
				if (position == 0) {
					microTitleViewHolder.titleText.setText("精彩推荐");
				} else {
					if (position == commentVoices.size() + 1) {
						microTitleViewHolder.titleText.setText("好声汇聚");
					}
				}
			} else {
				if (position == 0) {
					microTitleViewHolder.titleText.setText("好声汇聚");
				}
			}
			break;
		case TYPE_ITEM:
			if (commentVoices != null && commentVoices.size() > 0) {
				if (position <= commentVoices.size()) {
					// Comment rows start at position 1 because position 0 is a title, so position
					// p maps to index p - 1.
					bindCommentVoice(microVoiceViewHolder, commentVoices.get(position - 1));
				} else {
					// Two title rows come before the good voices. With 3 comments, position 5 maps
					// to index 5 - 3 - 2 = 0.
					bindGoodVoice(microVoiceViewHolder, goodVoices.get(position - commentVoices.size() - 2));
				}
			} else {
				// Only one title precedes the good voices in this case, so the offset is 1.
				bindGoodVoice(microVoiceViewHolder, goodVoices.get(position - 1));
			}
			break;
		}

		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	static class MicroVoiceViewHolder {
		ImageView cover;
		TextView titleText;
		TextView descText;
		TextView timeText;
		TextView heartText;
		TextView moreText;
		TextView shareText;
		TextView playText;
	}

	static class MicroTitleViewHolder {
		TextView titleText;
	}

}

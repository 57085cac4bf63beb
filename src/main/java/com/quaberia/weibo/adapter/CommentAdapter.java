/*
 * Binds a list of video comments to rows that show the commenter's avatar, nickname, time and
 * content text. The caller must supply the list through setComments before the list view asks for
 * counts or rows, because getCount, getItem and getView all read that same field. getView reuses
 * inflated rows through a ViewHolder stored as the row tag. buildContentText turns the raw content
 * into grey styled text with emoticon spans.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.model.CommentVideoResult;
import com.lorrovio.lib.util.EmoticonSpanner;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.RoundImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter implements ListAdapter {

	private List<CommentVideoResult.CommentData> comments;
	private Context context;

	public CommentAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置消息的内容
	 */
	private SpannableStringBuilder buildContentText(String content, TextView textView, int textColor  ) {
		SpannableStringBuilder builder = null;

		if (!TextUtils.isEmpty(content)) {
			builder = new SpannableStringBuilder(content);
			builder.setSpan(new ForegroundColorSpan(textColor), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			EmoticonSpanner.loadEmoticon(context, textView, builder, 0, builder.length(), textColor, R.array.array_expression, false);
		} // end if

		return builder;
	}

	public void setComments(List<CommentVideoResult.CommentData>  comments) {
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return this.comments.size();
	}

	@Override
	public Object getItem(int position) {
		return this.comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id names a row slot and not a particular comment.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Child views are looked up only when a row is first inflated. A recycled row gets its
		// holder back from the tag set here, which avoids repeated findViewById calls.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.individual_comment_item, null);
			viewHolder.avatar = (RoundImageView) convertView.findViewById(R.id.round_image_view);
			viewHolder.nicknameText = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The corner radius is applied on every bind, so fresh and recycled rows look the same.
		viewHolder.avatar.setCornerRadius(20,20);
		// The avatar and nickname come from the comment's user; without one they are cleared.
		if (comments.get(position).getUser() != null) {
			// When the comment is flagged isMysafe, the avatar comes from the logged-in user's
			// picture held by UserInfoHelper rather than from the comment's user.
			if (comments.get(position).isMysafe()) {
				ImageUtils.displayImage(
						viewHolder.avatar,
						UserInfoHelper.getUserInfo().getData().getPicUrl(), 0, 0,  R.drawable.img_show_bg_square	);
			}else {
				if (!TextUtils.isEmpty(comments.get(position).getUser().getPic())) {
					ImageUtils.displayImage(
							viewHolder.avatar,
							comments.get(position).getUser().getPic(), 0, 0,  R.drawable.img_show_bg_square	);
				}else {
					// When the user has no picture URL, a fallback URL is built that uses the user
					// id as both folder and file name. The inner null checks always take the id
					// branch here, because the enclosing branch already required a user.
					ImageUtils.displayImage(
							viewHolder.avatar,
							"http://cache.vendor.example/app/images/users/"
									+ (comments.get(position).getUser() != null ? comments.get(position).getUser().getUserId()  :  "")
									+ "/"
									+ (comments.get(position).getUser() != null ? comments.get(position).getUser().getUserId()  :  "")
									+ ".jpg", 0, 0, R.drawable.img_show_bg_square);
				}
			}
			viewHolder.nicknameText.setText(comments.get(position).getUser().getNickName());

		} else {
			viewHolder.avatar.setImageResource(R.drawable.img_show_bg_square);
			viewHolder.nicknameText.setText("");
		}

		viewHolder.timeText.setText(comments.get(position).getCreateTime());
		SpannableStringBuilder contentText = buildContentText(comments.get(position).getContent(), viewHolder.contentText, Color.parseColor("#646464"));
		// A null result from buildContentText becomes "", which also clears any text left over
		// from a recycled row.
		viewHolder.contentText.setText(contentText == null ? "" : contentText);

		return convertView;
	} // end getView

	class ViewHolder {
		RoundImageView avatar;
		TextView nicknameText;
		TextView timeText;
		TextView contentText;
	}

}

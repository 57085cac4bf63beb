/*
 * Lists mounts for sale, each row showing an image, a name, a price in 金币, and send and buy
 * buttons. Both buttons take the same path when LoginUtils reports a login: they open
 * BuyMountActivity with the mount's image URL, name, price, renewal price and id as extras,
 * differing only in the isSend flag. Without a login, both show a MessageDialog whose positive
 * button opens LoginActivity. The image URL is built the same way for display and for the extras,
 * by putting a fixed host prefix before the item's picture path.
 */
package com.quaberia.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.BuyMountActivity;
import com.quaberia.weibo.activity.LoginActivity;
import com.lorrovio.lib.model.MountListResult;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.widget.dialog.MessageDialog;

import java.util.List;

public class MountAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Owned by the caller and read by position when a button is clicked, not copied when the row
	 * is bound.
	 */
	private List<MountListResult.MountItem> mountList;

	public MountAdapter(List<MountListResult.MountItem> mountList, Context context) {
		this.mountList = mountList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mountList.size();
	}

	@Override
	public Object getItem(int position) {
		return mountList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		MountViewHolder viewHolder = null;
		
		if (convertView == null) {
			// New rows get a holder cached in the view tag and recycled rows take it back, so the
			// lookups by id run once per inflated view.
			convertView = View.inflate(context, R.layout.layout_mount_mall_item, null);
			viewHolder = new MountViewHolder();
			viewHolder.mountImage = (ImageView) convertView.findViewById(R.id.id_mount_img);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.id_mount_name);
			viewHolder.priceText = (TextView) convertView.findViewById(R.id.id_mount_price);
			viewHolder.sendButton = (Button) convertView.findViewById(R.id.id_mount_send);
			viewHolder.buyButton = (Button) convertView.findViewById(R.id.id_mount_buy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MountViewHolder) convertView.getTag();
		}
		
		// The two zeros are passed through to ImageUtils as given, and mount_default_img is the
		// fallback drawable.
		ImageUtils.loadImage(viewHolder.mountImage,
				"http://static.liveshow.example" + mountList.get(position).getPicUrl(), 0, 0, R.drawable.mount_default_img);
		viewHolder.nameText.setText(mountList.get(position).getName());
		viewHolder.priceText.setText(mountList.get(position).getPrice() + "金币");
		
		// A new listener is installed on every bind, so a recycled row's buttons act on its
		// current position rather than the one it first showed.
		viewHolder.sendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (LoginUtils.isLoggedIn()) {
					Intent intent = new Intent(context, BuyMountActivity.class);
					// true marks a send. The buy handler below passes false with otherwise
					// identical extras, so BuyMountActivity tells the two apart only by this flag.
					intent.putExtra("isSend", true);
					intent.putExtra("mountImgUrl", "http://static.liveshow.example" + mountList.get(position).getPicUrl());
					intent.putExtra("mountName", mountList.get(position).getName());
					intent.putExtra("mountPrice", mountList.get(position).getPrice());
					intent.putExtra("mountPriceRenew", mountList.get(position).getmPriceRenew());
					intent.putExtra("mountId", mountList.get(position).getId());
					context.startActivity(intent);
				} else {
					MessageDialog dialog = new MessageDialog(context);
					String title = context.getString(R.string.login_now);
					String cancel = context.getString(R.string.cancel);
					// The message reuses the chat prompt string. The cancel button only gets a
					// label and no listener here.
					dialog.setMessage(new SpannableString(context.getString(R.string.click_chat_edittext_prompt)));
					dialog.setPositiveText(title);
					dialog.setNegativeText(cancel);
					dialog.setPositiveListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context, LoginActivity.class));
						}
					});
					dialog.show();
				}
			}
		});
		
		viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (LoginUtils.isLoggedIn()) {
					Intent intent = new Intent(context, BuyMountActivity.class);
					intent.putExtra("isSend", false);
					intent.putExtra("mountImgUrl", "http://static.liveshow.example" + mountList.get(position).getPicUrl());
					intent.putExtra("mountName", mountList.get(position).getName());
					intent.putExtra("mountPrice", mountList.get(position).getPrice());
					intent.putExtra("mountPriceRenew", mountList.get(position).getmPriceRenew());
					intent.putExtra("mountId", mountList.get(position).getId());
					context.startActivity(intent);
				} else {
					MessageDialog dialog = new MessageDialog(context);
					String title = context.getString(R.string.login_now);
					String cancel = context.getString(R.string.cancel);
					dialog.setMessage(new SpannableString(context.getString(R.string.click_chat_edittext_prompt)));
					dialog.setPositiveText(title);
					dialog.setNegativeText(cancel);
					dialog.setPositiveListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context, LoginActivity.class));
						}
					});
					dialog.show();
				}
			}
		});
		
		return convertView;
	}

	class MountViewHolder {
		ImageView mountImage;
		TextView nameText;
		TextView priceText;
		Button sendButton;
		Button buyButton;
	}
	
}

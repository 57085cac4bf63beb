/*
 * A clickable URL span that, when tapped, opens the activity ActivityRouter finds for a banner
 * class name, passing the URL and a title.
 */
package com.lorrovio.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.sdk.utils.StringUtils;

public class ShowURLSpan extends URLSpan {
	
	private String title;
	private Context context;

	@Override
	public void onClick(View widget) {
		// An empty URL, or a class that cannot be found, makes the click do nothing. An empty
		// title falls back to the detail string.
		if(!StringUtils.isEmpty(getURL())){
			Class<?> showClass = ActivityRouter.findClass("com.quaberia.weibo.activity.BannerActivity", "com.quaberia.weibo.activity.BannerActivity");
			if(null != showClass){
				Context context = widget.getContext();
				Intent intent = new Intent(context, showClass);
				intent.putExtra("click_url", getURL());
		    	intent.putExtra("title", StringUtils.isEmpty(title) ? context.getString(AppResources.string.common_detail) : title);
		    	context.startActivity(intent);
			}
		}
	}

	protected ShowURLSpan() {
		super((String) null);
	}
}

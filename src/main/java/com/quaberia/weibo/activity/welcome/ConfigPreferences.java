/*
 * Gives access to the app's private SharedPreferences file named "config", which the welcome
 * screen uses to store its first-run flag.
 */
package com.quaberia.weibo.activity.welcome;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件
 */
public class ConfigPreferences {
	Context context = null;
	SharedPreferences preferences = null;

	public ConfigPreferences(Context context) {
		this.context = context;
		// MODE_PRIVATE keeps the file readable only by this app.
		preferences = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}
}

/*
 * Shows an auth-code prompt: an image loaded from the auth-code URL with the cached "AccessToken"
 * value appended, a text field and buttons. Submitting, by the positive button or the Enter key,
 * checks the network, rejects empty input, dismisses the dialog and then hands the text to the
 * listener. The change view reloads the image and the later view only dismisses.
 */
package com.quaberia.weibo.widget;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.ui.AuthCodeConfirmListener;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.widget.dialog.BaseDialog;
import com.lorrovio.sdk.utils.StringUtils;

public class AuthCodeDialog extends BaseDialog {

	private AuthCodeConfirmListener confirmListener;

	public AuthCodeDialog(Context context, AuthCodeConfirmListener listener, boolean isReward) {
		// isReward picks the layout; the change and later views may be absent from one of them, so
		// they are looked up with null checks below.
		super(context, isReward ? R.layout.layout_login_reward
				: R.layout.layout_auth_code_input_dialog);
		// A null listener fails here, before any view is wired.
		if (listener == null) {
			throw new IllegalArgumentException(
					"dataProvider and listener and authCodeConfirmListener must not be null");
		}

		setCanceledOnTouchOutside(true);
		
		// Loads a 48dp square image; the last argument is 0 here but R.color.transparent on
		// reload.
		ImageUtils.displayImage((ImageView) findViewById(R.id.id_auth_code_imageview),
				ApiConfig.getAuthCodeUrl()+CacheManager.getImageCache().getString("AccessToken"), ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48), 0);
		findViewById(R.id.id_positive_button).setOnClickListener(clickListener);
		if(findViewById(R.id.id_change_textview)!=null)
			findViewById(R.id.id_change_textview).setOnClickListener(clickListener);
		if(findViewById(R.id.id_later_get)!=null)
			findViewById(R.id.id_later_get).setOnClickListener(clickListener);
		
		// The Enter key runs the same submit path as the positive button.
		findViewById(R.id.id_auth_code_edittext)
				.setOnKeyListener(new KeyboardUtils.EnterKeyListener() {
					@Override
					public void onEnterPressed(View v) {
						submitAuthCode(v);
					}
				});

		confirmListener = listener;
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor attaches it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.id_positive_button:
				submitAuthCode(v);
				break;
				
			case R.id.id_change_textview:
				ImageUtils.displayImage((ImageView) findViewById(R.id.id_auth_code_imageview),
						ApiConfig.getAuthCodeUrl()+CacheManager.getImageCache().getString("AccessToken"), ScreenUtils.dpToPx(48), ScreenUtils.dpToPx(48), R.color.transparent);
				break;
				
			case R.id.id_later_get:
				dismiss();
				break;
			}
		}
	};

	/**
	 * Order matters: network check, then empty check, then dismiss, and only then the callback, so
	 * a failed check leaves the dialog open with a toast.
	 */
	private void submitAuthCode(View v){
		if (!isNetworkAvailable(getContext())) {
			ToastUtils.showToast(R.string.internet_error,
					Toast.LENGTH_SHORT);
			return;
		}
		
		EditText editView = (EditText) findViewById(R.id.id_auth_code_edittext);
		String text = editView.getText().toString();
		if (StringUtils.isEmpty(text)) {
			ToastUtils.showToast(R.string.auth_code_empty_hint,
					Toast.LENGTH_SHORT);
			return;
		}
		dismiss();
		if(confirmListener != null)
			confirmListener.onAuthCodeConfirmed(text);
	}
	
	/**
	 * Gives false for a null context or when there is no active network; otherwise the active
	 * network's availability.
	 */
	public boolean isNetworkAvailable(Context context) {
		boolean flag = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null)
				flag = networkInfo.isAvailable();
		}
		return flag;
	}
}

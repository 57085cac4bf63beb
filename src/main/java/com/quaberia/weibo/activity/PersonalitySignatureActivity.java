/*
 * Edits the user's personal signature. onCreate fills the text box from the stored user info and
 * registers for user-info upload success and failure events. Tapping the title's right image hides
 * the soft keyboard if it is showing and calls saveSignature, which writes the text into that user
 * info and hands it to the upload helper with type 4. The result comes back later through
 * onDataChanged.
 */
package com.quaberia.weibo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;

public class PersonalitySignatureActivity extends BaseSlideClosableActivity implements DataChangeListener{

	private String signature;
	private EditText signEdit;
	private ImageView rightImage;
	private UserInfoResult userInfo;
	
	/**
	 * Relies on userInfo having been set in onCreate. It passes the whole user info object, with
	 * only its sign changed here, to the upload helper along with this activity.
	 */
	public void saveSignature(){
		signature = signEdit.getText().toString();
		userInfo.getData().setSign(signature);
		// 4 表示个性签名的上传类型
		DataRequestHelper.uploadUserInfo(userInfo, this, 4);
	}
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personality_signature);
		((TextView)findViewById(R.id.title_tv)).setText(R.string.personality_signature);
		rightImage = (ImageView) findViewById(R.id.title_right_img);
		signEdit = (EditText) findViewById(R.id.id_personality_signatur_edit);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		rightImage.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				if (KeyboardUtils.isSoftInputShown()) {
					KeyboardUtils.hideKeyboard(PersonalitySignatureActivity.this);
				}
 				saveSignature();
 			}
 		});
 		userInfo = UserInfoHelper.getUserInfo();
 		// A null sign leaves the box empty instead of setting its text.
 		if (userInfo.getData().getSign()!=null) {
			signEdit.setText(userInfo.getData().getSign());
		}
 		EventCenter.getInstance().addListener(EventType.UPLOAD_USER_INFO_SUCCESS, this);
		EventCenter.getInstance().addListener(EventType.UPLOAD_USER_INFO_FAIL, this);
	}

	@Override
	public void onDataChanged(EventType eventID, Object data) {
		if (eventID.equals(EventType.UPLOAD_USER_INFO_SUCCESS)) 
		{
			// Success events carry the upload type as an Integer. Only type 4, the one
			// saveSignature sends, shows the toast and closes the screen.
			int type = (Integer) data;
			if (type==4) 
			{
				ToastUtils.showToast("修改成功", Toast.LENGTH_LONG);
				// Closing waits 1000 ms after the toast is shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {	
						finish();
					}
				}, 1000);
			}
		}else if (eventID.equals(EventType.UPLOAD_USER_INFO_FAIL)) 
		{	
			// Failure events are not filtered by type, so any failed user-info upload shows this
			// message.
			ToastUtils.showToast("修改失败，请重新修改", Toast.LENGTH_LONG);
		}
	}

	
}

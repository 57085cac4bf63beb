/*
 * Lets the user change their nickname in a message dialog. show builds the content: the current
 * name as a label and prefilled in an input. On confirm, a name that passes checkNickName is
 * written into the cached user info and uploaded, and the dialog closes. The dialog registers for
 * the upload success and failure events in its constructor. The uploading flag keeps that
 * registration alive past dismiss, so the upload answer can show a toast and then unregister.
 */
package com.quaberia.weibo.widget.live;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.util.KeyboardUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.widget.dialog.MessageDialog;

public class NickNameDialog extends MessageDialog implements DataChangeListener{
	
	/** Set when a confirmed name is sent; the dialog then listens until the answer comes. */
	private boolean uploading;
	
	public NickNameDialog(Context context) {
		super(context);
		// Any exception from registering is printed and the dialog is still built.
		try {
			EventCenter.getInstance().register(EventType.UPLOAD_USER_INFO_SUCCESS, this);
			EventCenter.getInstance().register(EventType.UPLOAD_USER_INFO_FAIL, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Drops this dialog's registrations on every dismiss path but a confirmed name's, whose
		// upload answers later in onDataChanged.
		if (!uploading) {
			EventCenter.getInstance().unregister(this);
		}
	}
	
	@Override
	public void onDataChanged(EventType type, Object data) {
		// Toasts for either answer whether or not this dialog sent an upload. It unregisters only
		// when it did, so before that a dialog keeps listening while open.
		if (type.equals(EventType.UPLOAD_USER_INFO_SUCCESS)) {
			ToastUtils.showToast(R.string.modify_nick_name_success, Toast.LENGTH_SHORT);
		} else if (type.equals(EventType.UPLOAD_USER_INFO_FAIL)) {
			ToastUtils.showToast(R.string.modify_nick_name_fail, Toast.LENGTH_SHORT);
		}
		if (uploading) {
			EventCenter.getInstance().unregister(this);
		}
	}
	
	@Override
	public void show() {
		// The content is rebuilt on every show. It needs non-null cached user info and data,
		// because the nickname is read from them.
		final Context context = getContext();
		setPositiveText(R.string.setting_nickname_confirm);
		// With auto dismiss off, the confirm listener decides when to close. It calls dismiss only
		// after the name is accepted, so a rejected name leaves the dialog open for editing.
		setAutoDismiss(false);
		
		View customView = View.inflate(context, R.layout.layout_setting_nickname, null);
		// 原来的昵称
		String originNickname = null;
		originNickname = context.getString(R.string.origin_nickname, UserInfoHelper.getUserInfo().getData().getNickName());
		
		// 初始化原来的昵称
		TextView originNicknameTv = (TextView) customView.findViewById(R.id.id_origin_nickname);
		originNicknameTv.setText(originNickname);
		
		// 输入新昵称输入框
		final EditText nickNameInput = (EditText) customView.findViewById(R.id.id_new_nickname_edittext);
		nickNameInput.setText(UserInfoHelper.getUserInfo().getData().getNickName());
		// 填充显示
		setCustomView(customView);
		
		setPositiveClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideSoftInput(nickNameInput);
				
				String newNickname = nickNameInput.getText().toString();
				if (LoginUtils.checkNickName(newNickname, context, true)) {
					// 向服务端提交修改信息
					UserInfoHelper.getUserInfo().getData().setNickName(newNickname);
					DataRequestHelper.uploadUserInfo(UserInfoHelper.getUserInfo(), context, 0);
					// Must be set before dismiss, so dismiss keeps the registration for the
					// upload's answer.
					uploading = true;
					dismiss();
				}
			}
		});
		
		// Hides the keyboard on every way the dialog can close, not only after confirm.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				KeyboardUtils.hideSoftInput(nickNameInput);
			}
		});
		
		// 显示
		super.show();
	}
	
}

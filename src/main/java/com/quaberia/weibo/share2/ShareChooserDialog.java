/*
 * Holds the ShareInfo of one post, gives it a default message from the title when it has none, and
 * builds its layout in code: a text field of at least three lines over equal-width cancel and send
 * buttons. Send writes the edited text back into the ShareInfo and passes it to the handler with
 * the stored callback, then dismisses.
 */
package com.quaberia.weibo.share2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaberia.weibo.R;
import com.quaberia.weibo.share.ShareInfo;
import com.quaberia.weibo.share.ShareType;
import com.quaberia.weibo.share.platform.ShareCallback;
import com.quaberia.weibo.share.platform.ShareHandler;

/**
 * Lets the user edit the words of a post (Weibo and QZone posts carry text) before the handler
 * sends it. Closing without sending shares nothing.
 */
public class ShareChooserDialog extends Dialog {
    private final Activity activity;
    private final ShareHandler handler;
    private final ShareCallback callback;
    /**
     * Must be given through setShareData before the dialog is shown, as onCreate reads its message
     * with no null check.
     */
    private ShareInfo shareInfo;
    private EditText messageInput;

    public ShareChooserDialog(Activity activity, ShareHandler handler, ShareCallback callback) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Without a message of its own, the post says which star is being watched.
     */
    public void setShareData(ShareType shareType, ShareInfo shareInfo) {
        // The ShareInfo is changed in place, so the caller's object also receives the default
        // message.
        this.shareInfo = shareInfo;
        if (shareInfo.getShareMessage() == null) {
            // A null title becomes an empty string so the format resource still receives an
            // argument.
            String title = shareInfo.getShareTitle() != null ? shareInfo.getShareTitle() : "";
            shareInfo.setShareMessage(activity.getString(R.string.share_content_message_txt, title));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        messageInput = new EditText(activity);
        messageInput.setMinLines(3);
        messageInput.setText(shareInfo.getShareMessage());
        root.addView(messageInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button send = new Button(activity);
        send.setText(R.string.share_title);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text replaces the stored message before sharing, so the handler sends
                // what the user edited.
                shareInfo.setShareMessage(messageInput.getText().toString());
                handler.share(shareInfo, callback);
                dismiss();
            }
        });
        // A width of 0 with weight 1 on both buttons splits the row in half whatever their labels.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(send, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}

/*
 * Shows a dialog listing seven sign-in reward slots and sends the user either to login or to the
 * sign list when they choose to sign. `showSignDialog` binds the views, requests the task list
 * asynchronously and shows the dialog, and the result callback later fills each slot by task id.
 * The same sign path runs from the dialog's own button and from the guide dialog's callback.
 * `signClicked` is shared with `onStop`: closing the dialog without signing posts a hint event for
 * the main page, while signing suppresses it.
 */
package com.quaberia.weibo.widget.main.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LoginActivity;
import com.quaberia.weibo.widget.dialog.GuideSignDialog;
import com.quaberia.weibo.widget.dialog.GuideStateManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.UnLoginSignListResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ScreenUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.widget.dialog.BaseDialog;
import com.lorrovio.sdk.image.ImageLoadCallbacks;

public class SignInDialog extends BaseDialog implements View.OnClickListener,
        GuideSignDialog.OnGuideSignListener {

    protected SignInDialog() {
        super(null, 0);
    }

    /**
     * Used both for the guide dialogs and as the caller of `startActivityForResult`, so it must be
     * set before `showSignDialog` or `doSign` runs.
     */
    private Activity activity;
    private ImageView taskImg1, taskImg2, taskImg3, taskImg4, taskImg5, taskImg6, taskImg7;
    private Button signButton;
    /**
     * Only ever set to true, so once this instance has signed, later stops never post the hint
     * event.
     */
    private boolean signClicked;
    private TextView taskTv1, taskTv2, taskTv3, taskTv4, taskTv5, taskTv6, taskTv7;

    /**
     * Asks the shared cache for a bitmap bounded to 90dp wide and the screen height tall, then
     * sets it on the given slot when the callback delivers it.
     */
    private void loadTaskImage(String url, final ImageView imageView) {
        CacheManager.getCache().loadImage(url, ScreenUtils.dpToPx(90),
                ScreenUtils.getScreenHeight(), new ImageLoadCallbacks.ImageLoadCallback() {
            @Override
            public void onImageLoaded(String url, int maxWidth, int maxHeight, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Must run before `loadTasks`, because the task callback writes into these views. The dialog
     * width is 92% of the screen, truncated: a 1080px screen gives 993px.
     */
    private void initViews() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.92);
        window.setAttributes(params);
        signButton = (Button) findViewById(R.id.signed);
        signButton.setOnClickListener(this);
        taskTv1 = (TextView) findViewById(R.id.dialog_tv1);
        taskTv2 = (TextView) findViewById(R.id.dialog_tv2);
        taskTv3 = (TextView) findViewById(R.id.dialog_tv3);
        taskTv4 = (TextView) findViewById(R.id.dialog_tv4);
        taskTv5 = (TextView) findViewById(R.id.dialog_tv5);
        taskTv6 = (TextView) findViewById(R.id.dialog_tv6);
        taskTv7 = (TextView) findViewById(R.id.dialog_tv7);
        taskImg1 = (ImageView) findViewById(R.id.dialog_im1);
        taskImg2 = (ImageView) findViewById(R.id.dialog_im2);
        taskImg3 = (ImageView) findViewById(R.id.dialog_im3);
        taskImg4 = (ImageView) findViewById(R.id.dialog_im4);
        taskImg5 = (ImageView) findViewById(R.id.dialog_im5);
        taskImg6 = (ImageView) findViewById(R.id.dialog_im6);
        taskImg7 = (ImageView) findViewById(R.id.dialog_im7);
    }

    /**
     * Requests the reward list with no login needed, and fills the slots when the response
     * arrives.
     */
    private void loadTasks() {
        ExchangeApi.getUnLoginSignList().execute(new ResultCallback<UnLoginSignListResult>() {
            @Override
            public void onResult(UnLoginSignListResult result) {
                // This callback only shows a short toast; it fills none of the slots.
                ToastUtils.show("请求失败", Toast.LENGTH_SHORT);

            }

            @Override
            public void handleResult(UnLoginSignListResult result) {
                // With null data no slot is filled and the layout's default content stays.
                UnLoginSignListResult.Data data = result.getData();
                if (data != null) {
                    // Task ids 1 to 7 map to slots 1 to 7 and any other id is ignored. If an id
                    // repeats, the later task overwrites the earlier one's text and image.
                    for (UnLoginSignListResult.Data.Task task : data.getTasks()) {
                        if (task.getId() == 1) {
                            taskTv1.setText(task.getAward_name());
                            loadTaskImage(task.getTask_pic_light_url(), taskImg1);
                        } else if (task.getId() == 2) {
                            taskTv2.setText(task.getAward_name());
                            loadTaskImage(task.getTask_pic_light_url(), taskImg2);
                        } else if (task.getId() == 3) {
                            taskTv3.setText(task.getAward_name());
                            loadTaskImage(task.getTask_pic_light_url(), taskImg3);
                        } else if (task.getId() == 4) {
                            taskTv4.setText(task.getAward_name());
                            loadTaskImage(task.getTask_pic_light_url(), taskImg4);
                        } else if (task.getId() == 5) {
                            taskTv5.setText(task.getAward_name());
                            loadTaskImage(task.getTask_pic_light_url(), taskImg5);
                        } else if (task.getId() == 6) {
                            taskTv6.setText(task.getAward_name());
                            loadTaskImage(task.getTask_pic_light_url(), taskImg6);
                        } else if (task.getId() == 7) {
                            taskTv7.setText(task.getAward_name());
                            loadTaskImage(task.getTask_pic_light_url(), taskImg7);
                        }
                    }
                }
            }
        });
    }

    /**
     * The flag is set before dismissing so that the `onStop` triggered by the dismiss sees it and
     * skips the hint event.
     */
    private void doSign() {
        signClicked = true;
        dismiss();
        // A logged-out user goes to login with a flag marking the sign entry, and the result comes
        // back to the activity's `onActivityResult` under request code 611.
        if (!LoginUtils.isLogin()) {
            Intent intent = new Intent(getContext(),
                    LoginActivity.class);
            intent.putExtra("EnTerLoginRegisterFromSign", true);
            activity.startActivityForResult(intent, 611);
        } else {
            // A logged-in user skips login and goes straight to refreshing the sign list through a
            // new `SignDialog`.
            SignDialog signDialog = new SignDialog(
                    getContext());
            dismiss();
            signDialog.refreshSignList();
        }
    }

    /**
     * Called by the guide dialog, so signing from the guide follows the same path as the button.
     */
    @Override
    public void onSignClick() {
        doSign();
    }

    public void showSignDialog() {
        initViews();
        loadTasks();
        show();

        // The guide shows on top of this dialog only while the state manager says it is due, and
        // it is marked as dismissed right after showing so it appears once.
        if (GuideStateManager.getInstance(activity).shouldShowSignGuide()) {

            GuideSignDialog guideDialog;

            // Flyme devices get a separate guide layout.
            if (ActivityRouter.isFlyme()) {
                guideDialog = new GuideSignDialog(activity,
                        R.layout.layout_guide_sign_flyme);
            } else {
                guideDialog = new GuideSignDialog(
                        activity, R.layout.layout_guide_sign);
            }

            guideDialog.show();
            GuideStateManager.getInstance(activity).dismissSignGuide();

            guideDialog.setListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signed:
                doSign();
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closed without signing: let the main page show its hint
        if (!signClicked) {
            EventCenter.getInstance().post(
                    EventType.POPWINDOW_HINT_IN_MAIN);
        }

    }

}

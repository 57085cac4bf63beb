/*
 * Buys a mount for the logged-in user or gifts it to another account ID, depending on the isSend
 * mode from the Intent. Intent extras supply the image, name, price, renewal price and ID, and a
 * radio group picks 1, 3, 6 or 12 months, with the shown price following. In buy mode, the ID
 * field holds the user's own ID and the coin balance is checked locally. sendMount then calls the
 * server, and when the target is the buyer, activateMount enables the mount and closes the screen.
 * In gift mode, the typed ID is first looked up with queryUser, and only an existing account leads
 * to sendMount. USER_INFO_UPDATE events refresh the shown coin count.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.MountApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.event.DataChangeListener;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.UserArchiveResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买坐驾界面
 */
public class BuyMountActivity extends BaseSlideClosableActivity implements View.OnClickListener, DataChangeListener {

    private ImageView mountImageView;
    private TextView mountNameText;
    private EditText userIdEdit;
    private TextView operateText;
    private TextView nickNameText;
    private TextView payNumText;
    private TextView payText;
    private TextView userCoinText;
    private RadioGroup timeRadioGroup;
    private RadioButton timeOneRadio;
    private RadioButton timeTwoRadio;
    private RadioButton timeThreeRadio;
    private RadioButton timeFourRadio;
    private Button buyButton;

    private String mountImgUrl;
    private String mountName;
    /**
     * Price for the first month; mountPriceRenew is the price of each further month, and 0 there
     * means every month costs mountPrice.
     */
    private long mountPrice;
    private long mountPriceRenew;
    /**
     * Months chosen in the radio group: 1, 3, 6 or 12; starts at 1.
     */
    private int monthCount;
    /**
     * True in gift mode, where the ID field is editable and queryUser checks the account before
     * sending.
     */
    private boolean isSend;
    private int mountId;

    /**
     * The four duration buttons, kept so the listener can recolour all of them when the choice
     * changes.
     */
    private List<RadioButton> timeButtons = new ArrayList<RadioButton>();

    private void initViews() {
        mountImageView = (ImageView) findViewById(R.id.id_mount_img);
        mountNameText = (TextView) findViewById(R.id.id_mount_name);
        userIdEdit = (EditText) findViewById(R.id.id_buy_mount_user_id);
        operateText = (TextView) findViewById(R.id.id_buy_mount_user_operate);
        nickNameText = (TextView) findViewById(R.id.id_buy_mount_user_name);
        payNumText = (TextView) findViewById(R.id.id_buy_mount_pay_num);
        payText = (TextView) findViewById(R.id.id_buy_mount_pay);
        userCoinText = (TextView) findViewById(R.id.id_buy_mount_user_coin);
        timeRadioGroup = (RadioGroup) findViewById(R.id.id_buy_mount_time);
        timeOneRadio = (RadioButton) findViewById(R.id.id_buy_mount_time_one);
        timeTwoRadio = (RadioButton) findViewById(R.id.id_buy_mount_time_two);
        timeThreeRadio = (RadioButton) findViewById(R.id.id_buy_mount_time_three);
        timeFourRadio = (RadioButton) findViewById(R.id.id_buy_mount_time_four);
        buyButton = (Button) findViewById(R.id.id_buy_mount);

        timeButtons.add(timeOneRadio);
        timeButtons.add(timeTwoRadio);
        timeButtons.add(timeThreeRadio);
        timeButtons.add(timeFourRadio);

        // The first option starts highlighted by colour only; the listener recolours all four once
        // the check changes.
        monthCount = 1;
        timeOneRadio.setBackgroundResource(R.color.buy_mount_time_check);

        timeRadioGroup.setOnCheckedChangeListener(timeCheckedListener);
        operateText.setOnClickListener(this);
        payText.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        ImageUtils.loadImage(mountImageView, mountImgUrl, 0, 0, R.drawable.mount_default_img);
        mountNameText.setText(mountName);
        // With monthCount 1 both price formulas give mountPrice, so the plain product is correct
        // here.
        payNumText.setText("" + mountPrice * monthCount);
        userCoinText.setText(UserInfoHelper.getUserInfo().getData().getFinance().getCoinCount() + "金币");

        // Fills the ID field, nickname, button text and title for the current mode.
        updateModeViews();
    }

    /**
     * Enables the bought mount for the current user. On success, the toast, progress dismissal and
     * finish happen only if this activity is still current. On failure, the user is told to retry
     * from the mount screen and the activity finishes anyway.
     */
    private void activateMount(long mountId) {
        MountApi.enableMount(UserInfoHelper.getUserId(), mountId).execute(new ResultCallback<BaseResult>() {

            @Override
            public void onSuccessResult(BaseResult data) {
                if (ActivityManager.getInstance().isCurrentActivity(BuyMountActivity.this)) {
                    ToastUtils.show("购买成功", Toast.LENGTH_SHORT);
                    ToastUtils.dismissProgress();
                    finish();
                }
            }

            @Override
            public void onResult(BaseResult data) {
                ToastUtils.show("启用失败，请在座驾界面重试", Toast.LENGTH_SHORT);
                ToastUtils.dismissProgress();
                finish();
            }
        });
    }

    /**
     * Looks up userId. With confirm false, it only reports whether the account exists and shows
     * its nickname. With confirm true, an existing account goes straight to sendMount while the
     * progress stays up for sendMount's callbacks to dismiss. Null data counts as a wrong account
     * in both modes, and a failed request shows the server's message.
     */
    private void queryUser(long userId, final boolean confirm) {
        ExchangeApi.getUserArchive(userId).execute(new TaskCallback() {
            public void handleUserArchive(UserArchiveResult result) {
                if (!confirm) {
                    ToastUtils.dismissProgress();
                    if (result.getData() == null) {
                        ToastUtils.show("账号有误", Toast.LENGTH_SHORT);
                        nickNameText.setText("");
                    } else {
                        ToastUtils.show("账号可用", Toast.LENGTH_SHORT);
                        nickNameText.setText(result.getData().getNickName());
                    }
                } else {
                    if (result.getData() == null) {
                        ToastUtils.dismissProgress();
                        ToastUtils.show("账号有误", Toast.LENGTH_SHORT);
                        nickNameText.setText("");
                    } else {
                        // The gift goes to the text in the ID field, not to the parsed userId.
                        sendMount(UserInfoHelper.getUserId(), mountId, userIdEdit.getText().toString(), 0, monthCount);
                        nickNameText.setText(result.getData().getNickName());
                    }
                }
            }

            public void showUserError(UserArchiveResult result) {
                ToastUtils.dismissProgress();
                ToastUtils.show(result.getMessage(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(BaseResult result) {
                handleUserArchive((UserArchiveResult) result);
            }

            @Override
            public void handleResult(BaseResult result) {
                showUserError((UserArchiveResult) result);
            }
        });
    }

    /**
     * Places the purchase or gift for duration months. Code 30412 shows the not-enough-coins
     * message and opens NewPayActivity; other failures show the server's message. On success with
     * a logged-in user, a sendUserId equal to the user's own ID is treated as a self-purchase and
     * activated, and any other ID as a gift. User info is refreshed in both cases.
     */
    private void sendMount(String loginUserId, final int mountId, final String sendUserId, int mountType, int duration) {
        MountApi.buyMount(loginUserId, mountId, sendUserId, mountType, duration).execute(new TaskCallback<BaseResult>() {
            @Override
            public void handleResult(BaseResult result) {
                ToastUtils.dismissProgress();
                if (result.getCode() == 30412) {
                    ToastUtils.show(R.string.coin_not_enough, Toast.LENGTH_SHORT);
                    startActivity(new Intent(BuyMountActivity.this, NewPayActivity.class));
                } else {
                    ToastUtils.show(result.getMessage(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(BaseResult result) {
                if (LoginUtils.isLoggedIn()) {
                    // Compared as strings, e.g. own ID 1024 matches only the text "1024".
                    if (sendUserId.equals("" + UserInfoHelper.getUserInfo().getData().getId())) {
                        ToastUtils.show("购买成功,正在帮您启用..", Toast.LENGTH_SHORT);
                        activateMount(mountId);
                    } else {
                        ToastUtils.show("赠送成功", Toast.LENGTH_SHORT);
                        ToastUtils.dismissProgress();
                    }
                    DataRequestHelper.refreshUserInfo(BuyMountActivity.this);
                }
            }
        });
    }

    /**
     * Switches the form between gift mode, with an empty editable ID field, and buy mode, with the
     * user's own ID and nickname locked in. Entering gift mode clears any ID already typed.
     */
    private void updateModeViews() {
        if (isSend) {
            operateText.setText(getString(R.string.buy_mount_check_id));
            userIdEdit.setText("");
            userIdEdit.setHint(R.string.buy_mount_user_id_hint);
            userIdEdit.setFocusable(true);
            userIdEdit.setFocusableInTouchMode(true);
            nickNameText.setText("");
            buyButton.setText(getString(R.string.mount_mall_send));
            ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.mount_mall_send_car));
        } else {
            operateText.setText(getString(R.string.buy_mount_send_friend));
            userIdEdit.setText("" + UserInfoHelper.getUserInfo().getData().getId());
            userIdEdit.setFocusable(false);
            userIdEdit.setFocusableInTouchMode(false);
            nickNameText.setText(UserInfoHelper.getUserInfo().getData().getNickName());
            buyButton.setText(getString(R.string.mount_mall_buy));
            ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.buy_mount));
        }
    }

    /**
     * Writes the bare coin count from the latest user info.
     */
    private void refreshCoinCount() {
        userCoinText.setText("" + UserInfoHelper.getUserInfo().getData().getFinance().getCoinCount());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // In buy mode, the first tap only switches to gift mode; in gift mode, it checks the
            // typed ID without buying. Non-numeric input shows the wrong-account toast and leaves
            // the switch.
            case R.id.id_buy_mount_user_operate:
                if (isSend) {
                    if (!userIdEdit.getText().toString().equals("")) {
                        long userId;
                        try {
                            userId = Long.parseLong(userIdEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            ToastUtils.show("账号有误", Toast.LENGTH_SHORT);
                            break;
                        }
                        ToastUtils.showProgress(this, getString(R.string.requesting));
                        queryUser(userId, false);
                    } else {

                        ToastUtils.show("请输入账号", Toast.LENGTH_SHORT);
                    }
                } else {
                    isSend = true;
                    updateModeViews();
                }
                break;
            case R.id.id_buy_mount_pay:
                startActivity(new Intent(this, NewPayActivity.class));
                break;
            // Gift mode checks the account and then sends. Buy mode computes the total locally and
            // opens the pay screen when coins fall short; otherwise it sends to the ID in the
            // field, which is the user's own.
            case R.id.id_buy_mount:
                if (isSend) {
                    if (!userIdEdit.getText().toString().equals("")) {
                        long userId;
                        try {
                            userId = Long.parseLong(userIdEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            ToastUtils.show("账号有误", Toast.LENGTH_SHORT);
                            break;
                        }
                        ToastUtils.showProgress(this, getString(R.string.requesting));
                        queryUser(userId, true);
                    } else {
                        ToastUtils.dismissProgress();
                        ToastUtils.show("请输入账号", Toast.LENGTH_SHORT);
                    }
                } else {
                    // E.g. price 100, renewal 80, 6 months: 100 + 5 × 80 = 500; with no renewal
                    // price it is 100 × 6 = 600.
                    long totalPrice = mountPriceRenew != 0 ? mountPrice + (monthCount - 1) * mountPriceRenew : mountPrice * monthCount;
                    if (UserInfoHelper.getUserInfo().getData().getFinance().getCoinCount() < totalPrice) {
                        ToastUtils.show("余额不足，请充值", Toast.LENGTH_LONG);
                        startActivity(new Intent(this, NewPayActivity.class));
                    } else {
                        sendMount(UserInfoHelper.getUserId(), mountId, userIdEdit.getText().toString(), 0, monthCount);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_buy_mount);
        // Registers for user-info updates so coin changes show while the screen is open.
        EventCenter.getInstance().addListener(EventType.USER_INFO_UPDATE, this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        mountImgUrl = intent.getStringExtra("mountImgUrl");
        mountName = intent.getStringExtra("mountName");
        // Missing extras default to 0 and false; mountId is read as a long and narrowed to int.
        mountPrice = intent.getLongExtra("mountPrice", 0);
        mountPriceRenew = intent.getLongExtra("mountPriceRenew", 0);
        isSend = intent.getBooleanExtra("isSend", false);
        mountId = (int) intent.getLongExtra("mountId", 0);

        // Must come after the extras are read, because initViews shows the image, name and price
        // from them.
        initViews();
    }

    /**
     * Initialised when the activity is constructed, so it already exists when initViews attaches
     * it in onCreate.
     */
    RadioGroup.OnCheckedChangeListener timeCheckedListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup arg0, int checkId) {
            // Unknown IDs leave monthCount unchanged but still recolour the buttons and reprice.
            switch (checkId) {
                case R.id.id_buy_mount_time_one:
                    monthCount = 1;
                    break;
                case R.id.id_buy_mount_time_two:
                    monthCount = 3;
                    break;
                case R.id.id_buy_mount_time_three:
                    monthCount = 6;
                    break;
                case R.id.id_buy_mount_time_four:
                    monthCount = 12;
                    break;
                default:
                    break;
            }
            for (int i = 0; i < timeButtons.size(); i++) {
                if (timeButtons.get(i).getId() == checkId) {
                    timeButtons.get(i).setBackgroundResource(R.color.buy_mount_time_check);
                    timeButtons.get(i).setTextColor(Color.WHITE);
                } else {
                    timeButtons.get(i).setBackgroundResource(R.color.buy_mount_time_uncheck);
                    timeButtons.get(i).setTextColor(Color.BLACK);
                }
            }
            // Same formula as the buy check in onClick, so the shown total matches what is
            // compared with the balance.
            if (mountPriceRenew != 0) {
                payNumText.setText(mountPrice + (monthCount - 1) * mountPriceRenew + "");
            } else {
                payNumText.setText(mountPrice * monthCount + "");
            }
        }
    };

    /**
     * Reacts only to USER_INFO_UPDATE, ignoring the payload and re-reading coins from
     * UserInfoHelper.
     */
    @Override
    public void onDataChanged(EventType eventType, Object object) {
        if (eventType.equals(EventType.USER_INFO_UPDATE)) {
            refreshCoinCount();
        }
    }
}

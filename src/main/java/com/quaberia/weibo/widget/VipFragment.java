/*
 * Lets the user buy, renew or gift a membership paid in coins. onCreateView shows either the
 * first-purchase panel or the renew panel with the days left, and onStart wires the buttons to
 * onClick. A click records the chosen period in mSelectedMonth; buyVip then checks login and coin
 * balance and calls requestRenewNormalVip or requestGiveNormalVip, which send the order and show a
 * result prompt through showPromptionDialog. After a successful purchase, update_day fetches the
 * user again to refresh the days-left text.
 */
package com.quaberia.weibo.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.activity.LoginActivity;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.VipApi;
import com.lorrovio.lib.constant.VipModel.Period;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.UserArchiveResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.request.BaseResult;

public class VipFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view from onCreateView; onStart looks the buttons up on it, so onCreateView must have
     * run first.
     */
    private View view;
    private static final int MIN_BUY_NORMAL_VIP_LEVEL = 0;
    /**
     * Spending level required to buy the super membership; the normal minimum of 0 only rejects
     * negative levels.
     */
    private static final int MIN_BUY_SUPER_VIP_LEVEL = 10;

    private boolean mIsUpgradeExtremeVip;
    private UserInfoResult mUserInfo;
    /**
     * Period used by the next purchase or gift; click handlers and the renew dialog set it before
     * buyVip runs.
     */
    private Period mSelectedMonth = Period.ONE;
    private GiveVipDialog give_dialog;

    private TextView tv_renew_message;
    /**
     * Membership state read when the view was built; after a purchase it picks the first-buy or
     * renew success text.
     */
    VipType vip_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's own root layout_ attributes are not applied against a
        // container.
        view = inflater.inflate(R.layout.layout_new_buy_vip, null);
        // Must be available: getData() is called on it without a null check.
        mUserInfo = UserInfoHelper.getUserInfo();

        RelativeLayout rl_renew_vip = (RelativeLayout) view.findViewById(R.id.rl_renew_vip);
        //标题头
        View title = view.findViewById(R.id.title);
        title.setVisibility(View.GONE);
        LinearLayout ll_buy_vip = (LinearLayout) view.findViewById(R.id.ll_buy_vip);
        tv_renew_message = (TextView) view.findViewById(R.id.tv_renew_message);
        if (mUserInfo.getData().getVipType() == VipType.NONE) {
            //没有成为过VIP
            rl_renew_vip.setVisibility(View.GONE);
            ll_buy_vip.setVisibility(View.VISIBLE);
            vip_type = VipType.NONE;
        } else {
            //成为过VIP
            rl_renew_vip.setVisibility(View.VISIBLE);
            ll_buy_vip.setVisibility(View.GONE);
            // 过期时间
            String data = "" + ((mUserInfo.getData().getVipExpires() - System.currentTimeMillis()) / (60 * 60 * 24 * 1000) + 1);
            // Days left is the whole days until expiry plus one, and integer division truncates
            // toward zero. So 36 hours left shows 2, and an expiry 12 hours ago still shows 1.
            tv_renew_message.setText(data + getActivity().getString(R.string.vip_deadline));
            // Any current or former membership, super included, is recorded as COMMON_VIP here.
            vip_type = VipType.COMMON_VIP;
        }
        //VIP的权益
        String[] normal_vip_limits = getResources().getStringArray(R.array.normal_vip_limits);
        TextView tv_vip_message = (TextView) view.findViewById(R.id.tv_vip_message);
        // The array needs at least four entries, one per benefit line.
        tv_vip_message.setText(normal_vip_limits[0]);
        TextView tv_room_messsage = (TextView) view.findViewById(R.id.tv_room_messsage);
        tv_room_messsage.setText(normal_vip_limits[1]);
        TextView tv_free_message = (TextView) view.findViewById(R.id.tv_free_message);
        tv_free_message.setText(normal_vip_limits[2]);
        TextView tv_rank_message = (TextView) view.findViewById(R.id.tv_rank_message);
        tv_rank_message.setText(normal_vip_limits[3]);

        return view;
    }

    //购买VIP，isgive 为 -1 时为自己购买，否则为被赠送用户的ID
    private void buyVip(final long isgive) {
        // When the user is not logged in, this opens the login screen and stops; nothing is bought
        // and the selection stays.
        if (!LoginUtils.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return;
        }

        // isgive is -1 for an own purchase; any other value, including 0, is taken as the
        // recipient's user ID.
        if (checkIsEnoughMoney(mSelectedMonth)) {
            if (isgive == -1) {
                requestRenewNormalVip(mSelectedMonth);//购买VIP
            } else {
                requestGiveNormalVip(mSelectedMonth, isgive);//赠送VIP
            }
        } else {
            // With too few coins, the prompt's button opens the recharge page.
            showPromptionDialog(R.string.money_not_enough,
                    R.string.send_gift_recharge,
                    new BuyVipPromptDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ActivityRouter.toRecharge(getActivity());//充值页面
                        }
                    });
        }

    }

    /**
     * 对用户现有金币数量进行判断
     */
    private boolean checkIsEnoughMoney(Period mSelectedMonth) {
        // Price in coins is 1000 for one month, 10000 for twelve and 0 for any other period. The
        // comparison is strict, so exactly 1000 coins is not enough for one month. The balance is
        // read fresh from UserInfoHelper, not from mUserInfo.
        int moneyNeedForRenew = 0;
        if (Period.ONE.equals(mSelectedMonth)) {
            moneyNeedForRenew = 1000;
        } else if (Period.TWELVE.equals(mSelectedMonth)) {
            moneyNeedForRenew = 10000;
        }
        return UserInfoHelper.getUserInfo().getData().getFinance().getCoinCount()
                > moneyNeedForRenew;
    }

    /**
     * 获取用户当前等级
     */
    private int getUserLevel() {
        // Level derives from total coins ever spent, not from the current balance.
        long coinSpendTotal = UserInfoHelper.getUserInfo().getData().getFinance().getCoinSpendTotal();
        return (int) LevelUtils.getLevelInfo(coinSpendTotal).getLevel();
    }

    /**
     * 赠送VIP
     */
    private void give_Dialog() {
        // Confirming with a selected user starts a gift to that user's ID and closes the dialog; a
        // null user leaves the dialog open.
        give_dialog = new GiveVipDialog(getActivity(), new GiveVipDialog.OnUserConfirmListener() {
            @Override
            public void onConfirm(UserArchiveResult.Data mUser) {
                if (mUser != null) {
                    buyVip(mUser.getId());
                    give_dialog.dismiss();
                }
            }
        });
        give_dialog.show();
    }

    private void progressBuyVip(VipType type) {
        // Same coin check and recharge prompt as buyVip's own-purchase path, but without its login
        // check.
        if (checkIsEnoughMoney(mSelectedMonth)) {
            requestRenewNormalVip(mSelectedMonth);
        } else {
            showPromptionDialog(R.string.money_not_enough,
                    R.string.send_gift_recharge,
                    new BuyVipPromptDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            ActivityRouter.toRecharge(getActivity());//充值界面
                        }
                    });
        }
    }

    /**
     * 判断等级是否足够购买至尊VIP，不够就提示升级
     */
    private void progressExtremeVip(VipType type) {
        // An existing super membership skips the level check; otherwise a level below 10 shows the
        // not-enough-level prompt. No order is placed on either path.
        if (type != VipType.SUPER_VIP) {
            if (getUserLevel() < MIN_BUY_SUPER_VIP_LEVEL) {
                showPromptionDialog(R.string.level_not_enough_to_buy_super_vip, R.string.confirm, null);
                return;
            }
        }
    }

    /**
     * 判断用户等级是否符合，否则就会提示
     */
    private void progressNormalVip(VipType type) {
        // Common members renew directly with no coin check, super members are told they already
        // have it, and non-members are stopped only by a level below 0.
        if (type == VipType.COMMON_VIP) {
            requestRenewNormalVip(mSelectedMonth);
        } else if (type == VipType.SUPER_VIP) {
            showPromptionDialog(R.string.already_extreme_vip, R.string.confirm, null);
            return;
        } else {// NONE
            if (getUserLevel() < MIN_BUY_NORMAL_VIP_LEVEL) {

                showPromptionDialog(R.string.level_not_enough_to_buy_normal_vip,
                        R.string.confirm, null);
                return;
            }
        }
    }

    /**
     * 赠送Vip
     *
     * @param selectedMonth 购买时长
     * @param userId 被赠送用户的ID
     */
    private void requestGiveNormalVip(final Period selectedMonth, final long userId) {
        ToastUtils.showLoading(getActivity(),
                getResources().getString(R.string.buying_vip_services_prompt));

        // month is a period code for the API, not a month count: 0 for one month, 1 for twelve,
        // and 0 for any other period.
        int month = 0;
        if (Period.ONE.equals(selectedMonth)) {
            month = 0;
        } else if (Period.TWELVE.equals(selectedMonth)) {
            month = 1;
        }
        // The loading indicator shown above is dismissed in both callbacks.
        VipApi.giveVip(UserInfoHelper.getAccessToken(),
                "new_buy_vip", month, userId).execute(new ResultCallback<BaseResult>() {

            @Override
            public void onSuccessResult(BaseResult result) {
                //同步用户信息
                DataRequestHelper.syncUserInfo(getActivity(), true, false, true,
                        false, true, false);
                // Success refreshes user data through syncUserInfo before the confirmation is
                // shown.
                ToastUtils.dismissLoading();
                showPromptionDialog(R.string.give_vip_success,
                        R.string.confirm, null);
            }

            @Override
            public void onResult(BaseResult result) {
                ToastUtils.dismissLoading();
                // The network-error toast appears only when this fragment's activity is in front
                // and the server could not be reached.
                if (ActivityManager.getInstance().isCurrentActivity(getActivity())
                        && result.isUnableConnectServer()) {
                    ToastUtils.showToast(R.string.internet_error, Toast.LENGTH_LONG);
                }
            }

        });
    }

    private void requestRenewNormalVip(final Period selectedMonth) {
        ToastUtils.showLoading(getActivity(),
                getResources().getString(R.string.buying_vip_services_prompt));

        // action is decided from the current membership before the cached record is changed below:
        // buy for non-members, renew otherwise.
        String action = "";
        int month = 0;
        if (UserInfoHelper.getUserInfo().getData().getVipType() == VipType.NONE) {
            action = "buy";//购买
        } else {
            action = "renew";//续期
        }
        // The cached user record is marked COMMON_VIP and stored back before the order is sent.
        UserInfoResult get = (UserInfoResult) CacheManager.getImageCache().get("UserInfo");
        if (Period.ONE.equals(selectedMonth)) {
            get.getData().setVipType(VipType.COMMON_VIP);
            month = 0;
        } else if (Period.TWELVE.equals(selectedMonth)) {
            get.getData().setVipType(VipType.COMMON_VIP);
            month = 1;
        }
        CacheManager.getImageCache().put("UserInfo", get);
        VipApi.orderVip(UserInfoHelper.getAccessToken(),
                new String[]{action, "vip"}, month).execute(
                new ResultCallback<BaseResult>() {

                    @Override
                    public void onSuccessResult(BaseResult result) {
                        DataRequestHelper.syncUserInfo(getActivity(), true, false, true,
                                false, true, false);
                        ToastUtils.dismissLoading();
                        // Picks the buy or renew text from vip_type as captured in onCreateView,
                        // not from the refreshed user data.
                        if (VipType.NONE == vip_type) {
                            showPromptionDialog(R.string.buy_vip_success,
                                    R.string.confirm, null);
                        } else {
                            showPromptionDialog(R.string.renew_vip_success,
                                    R.string.confirm,
                                    null);
                        }
                        // Refreshes the days-left text from the server after the purchase.
                        update_day();

                    }

                    @Override
                    public void onResult(BaseResult result) {
                        ToastUtils.dismissLoading();
                        if (ActivityManager.getInstance().isCurrentActivity(getActivity())
                                && result.isUnableConnectServer()) {
                            ToastUtils.showToast(R.string.internet_error, Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    /**
     * Shows a prompt with the text and button label from the two resource IDs; confirmListener may
     * be null, as the info-only prompts pass it.
     */
    private void showPromptionDialog(int resId,
                                     int buttonNameResId, BuyVipPromptDialog.ConfirmListener confirmListener) {

        BuyVipPromptDialog promptDialog = new BuyVipPromptDialog(getActivity(),
                confirmListener);
        promptDialog.setSureButtonVisible(true);
        promptDialog.setPromptText(getResources().getString(resId));
        promptDialog.setSureButtonText(getResources().getString(buttonNameResId));
        promptDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each period button sets mSelectedMonth before acting, because buyVip and the gift dialog
        // read that field.
        switch (v.getId()) {
            case R.id.renew_but:
                reNewVip_Dialog();
                break;
            case R.id.btn_yue_give://一个月VIP 赠送
                mSelectedMonth = Period.ONE;
                give_Dialog();
                break;
            case R.id.btn_yue_buy://一个月VIP 购买
                mSelectedMonth = Period.ONE;
                buyVip(-1);
                break;
            case R.id.btn_nian_give://一年VIP  赠送
                mSelectedMonth = Period.TWELVE;
                give_Dialog();
                break;
            case R.id.btn_nian_buy://一年VIP  购买
                mSelectedMonth = Period.TWELVE;
                buyVip(-1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners are set on every start, on the view kept from onCreateView; setting them again
        // replaces the same listener.
        view.findViewById(R.id.btn_yue_give).setOnClickListener(this);
        view.findViewById(R.id.btn_yue_buy).setOnClickListener(this);
        view.findViewById(R.id.btn_nian_give).setOnClickListener(this);
        view.findViewById(R.id.btn_nian_buy).setOnClickListener(this);
        view.findViewById(R.id.renew_but).setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
    }

    /**
     * 续期提示对话框
     */
    public void reNewVip_Dialog() {
        // Each opening starts from one month; the dialog's choices then overwrite the selection
        // that onBuy uses.
        mSelectedMonth = Period.ONE;
        RenewVipDialog popupWindow = new RenewVipDialog(
                getActivity(), new RenewVipDialog.RenewVipListener() {
            @Override
            public void onOneMonthSelected() {
                mSelectedMonth = Period.ONE;
            }

            @Override
            public void onTenMonthSelected() {
                // onTenMonthSelected maps to the twelve-month period.
                mSelectedMonth = Period.TWELVE;
            }

            @Override
            public void onBuy() {
                buyVip(-1);//购买vip
            }

            @Override
            public void onRecharge() {
                ActivityRouter.toRecharge(getActivity());
            }
        });
        popupWindow.show();
    }

    protected void update_day() {
        // Fetches fresh user info and recomputes the days-left text with the same formula as
        // onCreateView; onResult does nothing, so other outcomes leave the text unchanged.
        ExchangeApi.getUserInfo(UserInfoHelper.getAccessToken()).execute(new ResultCallback<UserInfoResult>() {

            @Override
            public void onSuccessResult(UserInfoResult result) {
                handleResult(result);

            }

            @Override
            public void onResult(UserInfoResult result) {

            }

            public void handleResult(UserInfoResult result) {

                String data = "" + ((result.getData().getVipExpires() - System.currentTimeMillis()) / (60 * 60 * 24 * 1000) + 1);
                tv_renew_message.setText(data + getActivity().getString(R.string.vip_deadline));
            }
        });
    }

}

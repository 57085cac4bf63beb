/*
 * Shows the user's owned mounts in a two-column list and lets them make one current, clear it,
 * renew it with coins or delete it. onCreate builds the list and starts two independent requests,
 * one for the server clock and one for the owned mounts. The owned-mounts map is matched against a
 * mount catalog already held in CacheManager under "MountMall", filtered by expiry and stored in
 * mountList. The adapter reads mountList, currentMountId and serverTime on every bind, so each
 * action's success callback updates those fields, notifies the adapter and then reloads from the
 * server. Every action first goes through a confirmation dialog whose text highlights the mount
 * name.
 */
package com.quaberia.weibo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaberia.weibo.R;
import com.quaberia.weibo.adapter.RefreshListener;
import com.lorrovio.lib.widget.dialog.LoadingDialog;
import com.quaberia.weibo.widget.UpgradeVipDialog;
import com.quaberia.weibo.widget.UpgradeVipDialog.UpgradeConfirmListener;
import com.lorrovio.lib.ActivityManager;
import com.lorrovio.lib.api.MountRequest;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UploadRequest;
import com.lorrovio.lib.util.ActivityRouter;
import com.lorrovio.lib.util.CacheManager;
import com.lorrovio.lib.util.DataRequestHelper;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.MountListResult;
import com.lorrovio.lib.model.MountListResult.MountItem;
import com.lorrovio.lib.model.MyMountResult;
import com.lorrovio.lib.model.TimeStampResult;
import com.lorrovio.lib.ui.BaseSlideClosableActivity;
import com.lorrovio.lib.widget.abc_pull_to_refresh.RefreshLoadLayout;
import com.lorrovio.lib.widget.abc_pull_to_refresh.listeners.OnRefreshListener;
import com.lorrovio.lib.widget.BaseListAdapter;
import com.lorrovio.sdk.request.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener and refresh listener; onClick reacts only to the empty-state
 * layout.
 */
public class MyMountActivity extends BaseSlideClosableActivity implements OnClickListener, RefreshListener, OnRefreshListener {

    /**
     * Wraps the ListView; it is hidden in favour of no_record_layout whenever there is nothing to
     * show.
     */
    private RefreshLoadLayout refreshLayout;

    /**
     * Owned mounts that passed the expiry filter, in catalog order; adapter row n shows entries 2n
     * and 2n+1.
     */
    private List<MountItem> mountList = new ArrayList<>();

    /**
     * Id of the mount in use, or -1 for none; taken from the "curr" key of the owned-mounts map
     * and compared with each item id while binding.
     */
    private long currentMountId = -1;

    /**
     * Server clock in milliseconds; 0 means not fetched yet, and rows then skip the validity text
     * and the lower button's label and action.
     */
    private long serverTime = 0;

    /**
     * Shown in onCreate and dismissed by either callback of loadMyMounts.
     */
    private LoadingDialog loadingDialog;

    /**
     * Drops only the first entry with the given id, then redraws at once so the slot disappears
     * before the reload started by deleteMount returns.
     */
    private void removeMountById(long id) {
        for (int i = 0; i < mountList.size(); i++) {
            MountItem mountItem = mountList.get(i);
            if (mountItem.getId() == id) {
                mountList.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void deleteMount(final MountItem item) {
        String accessToken = UserInfoHelper.getAccessToken();
        // On success the local copy is removed immediately, then the whole list is reloaded to
        // match the server.
        MountRequest.deleteMount(accessToken, item.getId()).execute(new ResultCallback<BaseResult>() {
            @Override
            public void onResult(BaseResult result) {

            }

            @Override
            public void onSuccessResult(BaseResult result) {
                // UI changes run only when ActivityManager reports this activity as current, so a
                // late reply does not touch a screen the user has left.
                if (ActivityManager.getInstance().isCurrentActivity(MyMountActivity.this)) {
                    removeMountById(item.getId());
                    loadMyMounts();
                }
            }
        });
    }

    /**
     * Rebuilds mountList from the cached catalog and the owned-mounts map, then sets visibility of
     * the list and the empty layout.
     */
    private void onMyMountLoaded(MyMountResult result) {
        // Without the catalog in the cache nothing changes: mountList keeps its old contents and
        // the views stay as they are.
        if (CacheManager.getImageCache().containsKey("MountMall")) {
            mountList.clear();
            List<MountItem> allItems = ((MountListResult) CacheManager.getImageCache().get("MountMall")).getDataList();
            // Maps a mount id written as a decimal string to its expiry time in ms, plus an
            // optional "curr" entry holding the current mount id.
            HashMap<String, Long> carData = result.getData().getCars();
            if (carData == null || carData.size() == 0) {
                refreshLayout.setVisibility(View.GONE);
                findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
            } else {
                // Each owned catalog item gets its expiry copied in; the catalog objects
                // themselves are changed and then added to mountList.
                for (MountItem item : allItems) {
                    if (carData.containsKey(String.valueOf(item.getId()))) {
                        item.setEffectiveTime(carData.get(String.valueOf(item.getId())));
                        // 已过期超过30天的坐骑不添加
                        if ((serverTime - item.getEffectiveTime() < 2592000000L
                                || item.getEffectiveTime() > serverTime)) {
                            // Example: 40 days past expiry the difference is 3456000000, above
                            // 2592000000 (30 days in ms), so the item is skipped; 10 days past is
                            // kept. While serverTime is still 0 the difference is negative, so
                            // every owned item passes.
                            mountList.add(item);
                        }
                    }
                }

                // When the key is absent currentMountId keeps its previous value rather than going
                // back to -1.
                if (carData.containsKey("curr")) {
                    currentMountId = carData.get("curr");
                }
                adapter.notifyDataSetChanged();
                // Decided after filtering, so owning only long-expired mounts still shows the
                // empty layout.
                boolean noMounts = mountList.isEmpty();
                refreshLayout.setVisibility(noMounts ? View.GONE : View.VISIBLE);
                findViewById(R.id.no_record_layout).setVisibility(noMounts ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Must run before either request replies, since the callbacks use refreshLayout; the header is
     * added before setAdapter, which ListView needs on older platform versions.
     */
    private void initListView() {
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh_load_layout);
        refreshLayout.setLoadListener(this);
        ListView listView = refreshLayout.getListView();
        listView.addHeaderView(View.inflate(this, R.layout.layout_my_mount_header_view, null));
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(1);
        listView.setDivider(getResources().getDrawable(R.drawable.my_mount_list_divider));
        listView.setAdapter(adapter);
    }

    /**
     * Makes the mount current on the server; on success currentMountId is set locally for an
     * immediate redraw, then the list is reloaded.
     */
    private void setDefaultMount(final MountItem item) {
        String accessToken = UserInfoHelper.getAccessToken();
        MountRequest.enableMount(accessToken, item.getId()).execute(new ResultCallback<BaseResult>() {

            @Override
            public void onSuccessResult(BaseResult result) {
                if (ActivityManager.getInstance().isCurrentActivity(MyMountActivity.this)) {
                    currentMountId = item.getId();
                    adapter.notifyDataSetChanged();
                    loadMyMounts();
                }
            }

            @Override
            public void onResult(BaseResult result) {

            }
        });
    }

    /**
     * Clears the current mount; on success currentMountId returns to -1, so no row offers disable
     * until the reload says otherwise.
     */
    private void cancelDefaultMount() {
        String accessToken = UserInfoHelper.getAccessToken();
        MountRequest.disableMount(accessToken).execute(new ResultCallback<BaseResult>() {
            @Override
            public void onSuccessResult(BaseResult result) {
                if (ActivityManager.getInstance().isCurrentActivity(MyMountActivity.this)) {
                    currentMountId = -1;
                    adapter.notifyDataSetChanged();
                    loadMyMounts();
                }
            }

            @Override
            public void onResult(BaseResult result) {

            }
        });
    }

    /**
     * Buys the mount again. On success coins are deducted locally even when this screen is not
     * current, user info is synced when online, and the list is reloaded only when online and
     * current.
     */
    private void renewMount(final MountItem item) {
        String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
        MountRequest.buyMount(accessToken, (int)item.getId(), UserInfoHelper.getUserInfo().getData().getId() + "", 1, 1).execute(new ResultCallback<BaseResult>() {
            @Override
            public void onSuccessResult(BaseResult result) {
                deductCoins(item);
                if (isConnected()) {
                    DataRequestHelper.syncUserInfo(MyMountActivity.this, false, false, false, false, false, false);
                }
                if (ActivityManager.getInstance().isCurrentActivity(MyMountActivity.this) && isConnected()) {
                    loadMyMounts();
                }
            }

            @Override
            public void onResult(BaseResult result) {
                // Only code 30412 triggers a user-info sync, and only when online; other codes are
                // ignored.
                if (result.getCode() == 30412) {
                    if (isConnected()) {
                        DataRequestHelper.syncUserInfo(MyMountActivity.this, false, false, false, false, false, false);
                    }
                }
            }
        });
    }

    /**
     * onResult hides the list and shows the empty layout whatever was shown before;
     * onSuccessResult hands the data to onMyMountLoaded.
     */
    private void loadMyMounts() {
        String accessToken = (String) CacheManager.getImageCache().get("AccessToken");
        MountRequest.getMyMounts(accessToken).execute(new ResultCallback<MyMountResult>() {

            @Override
            public void onResult(MyMountResult result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                refreshLayout.setVisibility(View.GONE);
                findViewById(R.id.no_record_layout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccessResult(MyMountResult result) {
                if (ActivityManager.getInstance().isCurrentActivity(MyMountActivity.this)) {
                    onMyMountLoaded(result);
                }
                // Dismissal sits outside the current-activity check, so it runs even when the list
                // is not updated.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Mirrors the purchase in the cached finance: 500 coins and a price of 120 leave 380, and the
     * spend total grows by 120. Nothing happens when not logged in.
     */
    private void deductCoins(MountItem mountItem) {
        if (LoginUtils.isLoggedIn()) {
            Finance finance = UserInfoHelper.getUserInfo().getData().getFinance();
            finance.setCoinCount(finance.getCoinCount() - mountItem.getPrice());
            finance.setCoinSpendTotal(finance.getCoinSpendTotal() + mountItem.getPrice(), true);
        }
    }

    /**
     * Fetches the server clock that drives the expiry filter and the day counts shown in each
     * slot.
     */
    private void loadServerTime() {
        UploadRequest.getServerTime().execute(new ResultCallback<TimeStampResult>() {
            @Override
            public void onResult(TimeStampResult result) {

            }

            @Override
            public void onSuccessResult(TimeStampResult result) {
                // The payload is parsed as hexadecimal seconds, turned into ms and advanced by
                // 1000: a value of "10" gives 16 * 1000 + 1000 = 17000.
                if (ActivityManager.getInstance().isCurrentActivity(MyMountActivity.this)) {
                    // 毫秒
                    serverTime = Long.parseLong(result.getData(), 16) * 1000 + 1000;
                    // Slots bound while serverTime was 0 lack their dates and button actions, so
                    // they are redrawn.
                    adapter.notifyDataSetChanged();
                    // the list may have come first, filtered without the time
                    loadMyMounts();
                }
            }
        });
    }

    /**
     * Confirmation before deleting; the dialog hands the item back through onConfirm, which casts
     * it to MountItem.
     */
    private void confirmDelete(MountItem mountItem) {
        UpgradeVipDialog dialog = new UpgradeVipDialog(this, mountItem, new UpgradeConfirmListener() {

            @Override
            public void onConfirm(Object arg) {
                deleteMount((MountItem) arg);
            }
        });
        SpannableString coinMessage = buildDeleteMessage(mountItem);
        dialog.setCoinText(coinMessage);
        dialog.show();
    }

    /**
     * Formats the delete text with the mount name and colors the first occurrence of that name
     * pink: a 5-character name found at index 7 gets a span from 7 up to 12, end exclusive.
     */
    private SpannableString buildDeleteMessage(MountItem mountItem) {
        String text = String.format(getString(R.string.delete_mount), mountItem.getName());
        int startIndex = text.indexOf(mountItem.getName());
        int endIndex = startIndex + mountItem.getName().length();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Confirmation before making this mount current.
     */
    private void confirmSetDefault(MountItem mountItem) {
        UpgradeVipDialog dialog = new UpgradeVipDialog(this, mountItem, new UpgradeConfirmListener() {

            @Override
            public void onConfirm(Object arg) {
                setDefaultMount((MountItem) arg);
            }
        });
        SpannableString coinMessage = buildSetDefaultMessage(mountItem);
        dialog.setCoinText(coinMessage);
        dialog.show();
    }

    /**
     * Confirmation before clearing the current mount; the dialog's argument is unused because the
     * disable request takes no id.
     */
    private void confirmUnsetDefault(MountItem mountItem) {
        UpgradeVipDialog dialog = new UpgradeVipDialog(this, mountItem, new UpgradeConfirmListener() {

            @Override
            public void onConfirm(Object arg) {
                cancelDefaultMount();
            }
        });
        SpannableString coinMessage = buildUnsetDefaultMessage(mountItem);
        dialog.setCoinText(coinMessage);
        dialog.show();
    }

    /**
     * Same pink highlighting of the first name occurrence as the delete text, applied to the
     * set-default string.
     */
    private SpannableString buildSetDefaultMessage(MountItem mountItem) {
        String text = String.format(getString(R.string.set_default_mount), mountItem.getName());
        SpannableString spannableString = new SpannableString(text);
        int startIndex = text.indexOf(mountItem.getName());
        int endIndex = startIndex + mountItem.getName().length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Same highlighting again, applied to the unset string.
     */
    private SpannableString buildUnsetDefaultMessage(MountItem mountItem) {
        String text = String.format(getString(R.string.unset_mount), mountItem.getName());
        SpannableString spannableString = new SpannableString(text);
        int startIndex = text.indexOf(mountItem.getName());
        int endIndex = startIndex + mountItem.getName().length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Reached only after the renew button's coin check has passed.
     */
    private void confirmRenew(MountItem mountItem) {
        UpgradeVipDialog dialog = new UpgradeVipDialog(this, mountItem, new UpgradeConfirmListener() {

            @Override
            public void onConfirm(Object arg) {
                renewMount((MountItem) arg);
            }
        });
        SpannableString coinMessage = buildRenewMessage(mountItem);
        dialog.setCoinText(coinMessage);
        dialog.show();
    }

    /**
     * Colors two ranges: the name pink and the price text orange. A price of 120 gives "120"
     * followed by the star_money string, and that whole string is found with indexOf and colored.
     */
    private SpannableString buildRenewMessage(MountItem mountItem) {
        String priceText = mountItem.getPrice() + getString(R.string.star_money);
        String text = String.format(getString(R.string.renew_message), mountItem.getName(), priceText);
        SpannableString spannableString = new SpannableString(text);
        int startIndex = text.indexOf(mountItem.getName());
        int endIndex = startIndex + mountItem.getName().length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pink)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int priceIndex = text.indexOf(priceText);
        int priceEndIndex = priceIndex + priceText.length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), priceIndex, priceEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Each ListView row holds two mounts, so counts and item indexes here work in pairs.
     */
    private BaseListAdapter adapter = new BaseListAdapter() {

        // Holds the twelve views of one two-slot row; left and right fields mirror each other.
        class ItemViewHolder {
            private ImageView leftPic;

            private View leftImageContainer;

            private Button leftDisableButton;

            private TextView leftEffectiveDate;

            private Button leftRenewButton;

            private ImageView rightPic;

            private View rightImageContainer;

            private Button rightDisableButton;

            private TextView rightEffectiveDate;

            private Button rightRenewButton;

            private TextView leftName;

            private TextView rightName;

            public void bindViews(View view) {
                leftPic = (ImageView) view.findViewById(R.id.id_mount_pic01);
                rightPic = (ImageView) view.findViewById(R.id.id_mount_pic02);
                leftImageContainer = view.findViewById(R.id.id_image_left01);
                rightImageContainer = view.findViewById(R.id.id_image_right01);
                leftRenewButton = (Button) view.findViewById(R.id.id_renewL);
                rightRenewButton = (Button) view.findViewById(R.id.id_renewR);
                leftDisableButton = (Button) view.findViewById(R.id.id_btn_disableL);
                rightDisableButton = (Button) view.findViewById(R.id.id_btn_disableR);
                leftEffectiveDate = (TextView) view.findViewById(R.id.id_effective_date01);
                rightEffectiveDate = (TextView) view.findViewById(R.id.id_effective_date02);
                leftName = (TextView) view.findViewById(R.id.id_mount_name1);
                rightName = (TextView) view.findViewById(R.id.id_mount_name2);
            }
        }

        // Fills the left slot. Long-pressing the picture always offers deletion; the lower
        // button's label and action depend on expiry and on currentMountId.
        private void bindLeftItem(ItemViewHolder viewHolder, final MountItem item, int i) {
            ImageUtils.loadImage(viewHolder.leftPic, "http://static.mountapp.example" + item.getPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE,
                    R.drawable.mount_default_img);
            viewHolder.leftName.setText(item.getName());
            viewHolder.leftPic.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(item);
                    return true;
                }
            });
            // The category is parsed from a string on each bind, so a non-numeric value throws
            // NumberFormatException. Category 2 gets no renew button and another background for
            // the lower button.
            if (Integer.parseInt(item.getCat()) == 2) {
                viewHolder.leftRenewButton.setVisibility(View.GONE);
                viewHolder.leftDisableButton.setBackgroundResource(R.drawable.my_mount_mid_shape);
            } else {
                viewHolder.leftRenewButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Too few coins show a toast and open the recharge screen instead of the
                        // dialog.
                        if (!UserInfoHelper.hasEnoughCoins(item.getPrice())) {
                            ToastUtils.showToast(getString(R.string.money_not_enough), Toast.LENGTH_SHORT);
                            ActivityRouter.startRecharge(MyMountActivity.this);
                        } else {
                            confirmRenew(item);
                        }
                    }
                });
            }
            // Until the server time is known, the validity text and lower button are left as
            // inflated.
            if (serverTime != 0) {
                if (item.getEffectiveTime() > serverTime) {
                    // Remaining days round up: 1.5 days left is 129600000 ms, integer division by
                    // 86400000 gives 1, plus 1 shows 2; anything under a day shows 1.
                    int leftDay = (int) ((item.getEffectiveTime() - serverTime) / 86400000L) + 1;
                    // 类别为2的坐骑不显示有效期
                    if (Integer.parseInt(item.getCat()) == 2) {
                        viewHolder.leftEffectiveDate.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.leftEffectiveDate.setText(String.format(getString(R.string.effective_time), leftDay));
                    }
                    // The current mount offers disable; any other valid mount offers enable.
                    if (item.getId() == currentMountId) {
                        viewHolder.leftDisableButton.setText(getString(R.string.disable));
                        viewHolder.leftDisableButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmUnsetDefault(item);
                            }
                        });
                    } else {
                        viewHolder.leftDisableButton.setText(getString(R.string.enable));
                        viewHolder.leftDisableButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmSetDefault(item);
                            }
                        });
                    }
                } else {
                    // Shows how many of the 30 kept days remain: 10.2 days past expiry gives 10 +
                    // 1 = 11 and shows 19. The button becomes delete whatever the category.
                    int leftDay = (int) ((serverTime - item.getEffectiveTime()) / 86400000L) + 1;
                    viewHolder.leftEffectiveDate.setText(String.format(getString(R.string.has_expired), 30 - leftDay));
                    viewHolder.leftDisableButton.setText(getString(R.string.delete));
                    viewHolder.leftDisableButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDelete(item);
                        }
                    });
                }
            }
        }

        // Right-slot copy of bindLeftItem with the same rules; here the button labels are literal
        // strings rather than resources.
        private void bindRightItem(ItemViewHolder viewHolder, final MountItem item, int i) {
            ImageUtils.loadImage(viewHolder.rightPic, "http://static.mountapp.example" + item.getPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE,
                    R.drawable.mount_default_img);
            viewHolder.rightName.setText(item.getName());
            viewHolder.rightPic.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    confirmDelete(item);
                    return true;
                }
            });
            if (Integer.parseInt(item.getCat()) == 2) {
                viewHolder.rightRenewButton.setVisibility(View.GONE);
                viewHolder.rightDisableButton.setBackgroundResource(R.drawable.my_mount_mid_shape);
            } else {
                viewHolder.rightRenewButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (!UserInfoHelper.hasEnoughCoins(item.getPrice())) {
                            ToastUtils.showToast(getString(R.string.money_not_enough), Toast.LENGTH_SHORT);
                            ActivityRouter.startRecharge(MyMountActivity.this);
                        } else {
                            confirmRenew(item);
                        }
                    }
                });
            }
            if (serverTime != 0) {
                if (item.getEffectiveTime() > serverTime) {
                    int leftDay = (int) ((item.getEffectiveTime() - serverTime) / 86400000L) + 1;
                    // 类别为2的坐骑不显示有效期
                    if (Integer.parseInt(item.getCat()) == 2) {
                        viewHolder.rightEffectiveDate.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.rightEffectiveDate.setText(String.format(getString(R.string.effective_time), leftDay));
                    }
                    if (item.getId() == currentMountId) {
                        viewHolder.rightDisableButton.setText("停用");
                        viewHolder.rightDisableButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmUnsetDefault(item);
                            }
                        });
                    } else {
                        viewHolder.rightDisableButton.setText("启用");
                        viewHolder.rightDisableButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confirmSetDefault(item);
                            }
                        });
                    }
                } else {
                    int leftDay = (int) ((serverTime - item.getEffectiveTime()) / 86400000L) + 1;
                    viewHolder.rightEffectiveDate.setText(String.format(getString(R.string.has_expired), 30 - leftDay));
                    viewHolder.rightDisableButton.setText("删除");
                    viewHolder.rightDisableButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDelete(item);
                        }
                    });
                }
            }
        }

        // Rows are half the item count rounded up: 5 items give 3 rows, the last with only a left
        // slot.
        @Override
        public int getCount() {
            return mountList.size() % 2 == 0 ? mountList.size() / 2 : mountList.size() / 2 + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // A fresh row is inflated on every call and given a new holder; the incoming
            // convertView is replaced.
            convertView = View.inflate(MyMountActivity.this, R.layout.layout_mycar_listitem, null);
            ItemViewHolder viewHolder = new ItemViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
            // Row 2 reads items 4 and 5; a missing item hides its slot's image container with
            // INVISIBLE so the other slot keeps its place.
            MountItem leftMountItem = mountList.size() > position * 2 ? mountList.get(position * 2) : null;
            if (leftMountItem != null) {
                bindLeftItem(viewHolder, leftMountItem, position * 2);
            } else {
                viewHolder.leftImageContainer.setVisibility(View.INVISIBLE);
            }
            MountItem rightMountItem = mountList.size() > position * 2 + 1 ? mountList.get(position * 2 + 1) : null;
            if (rightMountItem != null) {
                bindRightItem(viewHolder, rightMountItem, position * 2 + 1);
            } else {
                viewHolder.rightImageContainer.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    };

    /**
     * Reloads only the owned mounts; the server time is not fetched again.
     */
    @Override
    public void onRefresh() {
        loadMyMounts();
    }

    /**
     * Tapping the empty-state layout opens the mount mall.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.no_record_layout:
            startActivity(new Intent(this, MountMallActivity.class));
            break;

        default:
            break;
        }
    }

    /**
     * The dialog is shown before the requests so it covers the first load, and initListView comes
     * first because the callbacks use refreshLayout. Both requests run in parallel, which is why
     * loadServerTime reloads the list again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refresh_load_layout);
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        findViewById(R.id.refresh_load_layout).setBackgroundColor(Color.parseColor("#F0F0F0"));
        findViewById(R.id.no_record_layout).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_tv)).setText(getString(R.string.my_mount));
        initListView();
        loadServerTime();
        loadMyMounts();
    }

    /**
     * Starts the refresh layout's own refresh when the base activity calls this hook.
     */
    @Override
    protected void onPrepared() {
        refreshLayout.startRefresh();
    }

    /**
     * Starting a pull refresh reloads the owned mounts.
     */
    @Override
    public void onRefreshStarted(View view) {
        loadMyMounts();
    }
}

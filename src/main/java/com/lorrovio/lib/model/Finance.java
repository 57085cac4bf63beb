/*
 * Holds a user's coin, bean and feather balances and their running totals, which Gson fills from
 * the JSON keys on each field. It is Serializable, so it can travel inside the message and user
 * models that embed it. Only the current counts and the coin spend total have setters; the bean
 * and feather totals can only be read once parsed.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.lib.util.UserInfoHelper;

import java.io.Serializable;

public class Finance implements Serializable {
    @SerializedName("coin_count")
    private long mCoinCount;

    @SerializedName("coin_spend_total")
    private long mCoinSpendTotal;

    @SerializedName("bean_count")
    private long mBeanCount;

    @SerializedName("bean_count_total")
    private long mBeanCountTotal;

    /**
     * The feather count is an int while every other counter here is a long, so its setter takes an
     * int.
     */
    @SerializedName("feather_count")
    private int mFeatherCount;

    @SerializedName("feather_receive_total")
    private long mFeatherReceiveTotal;

    public long getCoinCount() {
        return mCoinCount;
    }

    public void setCoinCount(long coinCount) {
        mCoinCount = coinCount;
    }

    public long getCoinSpendTotal() {
        return mCoinSpendTotal;
    }

    /**
     * With checkUpgrade the old and new totals go to UserInfoHelper.checkUpgrade, which posts
     * USER_UPGRADE when the spend level rises.
     */
    public void setCoinSpendTotal(long coinSpendTotal, boolean checkUpgrade) {
        // The old total has to be read before the field is overwritten; otherwise both arguments
        // of the check would be the new value.
        long oldSpend = mCoinSpendTotal;
        mCoinSpendTotal = coinSpendTotal;
        // With false, only the field changes and UserInfoHelper is not called.
        if (checkUpgrade) {
            UserInfoHelper.checkUpgrade(oldSpend, coinSpendTotal);
        }
    }

    public long getBeanCount() {
        return mBeanCount;
    }

    public void setBeanCount(long beanCount) {
        mBeanCount = beanCount;
    }

    public long getBeanCountTotal() {
        return mBeanCountTotal;
    }

    public int getFeatherCount() {
        return mFeatherCount;
    }

    public void setFeatherCount(int featherCount) {
        mFeatherCount = featherCount;
    }

    public long getFeatherReceiveTotal() {
        return mFeatherReceiveTotal;
    }
}

package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list: {"code":1,"data":[...],"page":1,"size":20,"count":57,"all_page":3}.
 */
public class BaseListResult<T> extends BaseResult {
    @SerializedName("data")
    private List<T> mDataList;

    @SerializedName("page")
    private int mPage;

    @SerializedName("size")
    private int mSize;

    @SerializedName("count")
    private int mCount;

    @SerializedName("all_page")
    private int mAllPage;

    /**
     * Never returns null: a reply without data gets an empty list, kept in this result.
     */
    public List<T> getDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<T>();
        }
        return mDataList;
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public int getCount() {
        return mCount;
    }

    public int getAllPage() {
        return mAllPage;
    }

    /**
     * True when this page came back shorter than the page size, so no further page exists.
     */
    public boolean isAllDataLoaded() {
        return getDataList().size() < mSize;
    }
}

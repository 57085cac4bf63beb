package com.lorrovio.sdk.usersystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.JsonUtils;

/**
 * Reply to a login or register: the account with its access token. Parcelable so a sign-in page
 * can hand it back in an Intent; the parcel carries the reply's JSON.
 */
public class UserResult extends BaseResult implements Parcelable {

    @SerializedName("data")
    private UserInfo mData;

    public UserInfo getData() {
        return mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtils.toJson(this));
    }

    public static final Creator<UserResult> CREATOR = new Creator<UserResult>() {
        @Override
        public UserResult createFromParcel(Parcel source) {
            return JsonUtils.fromJson(source.readString(), UserResult.class);
        }

        @Override
        public UserResult[] newArray(int size) {
            return new UserResult[size];
        }
    };
}

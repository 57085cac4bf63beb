/*
 * Gson-mapped, serializable user record whose fields take the JSON keys named in the annotations.
 * Fields keep their initializer values when a key is absent. The user id comes from "_id".
 */
package com.lorrovio.sdk.usersystem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @SerializedName("user_name")
    private String userName="";

    @SerializedName("nick_name")
    private String nickName="";

    @SerializedName("pic")
    private String pic="";

    @SerializedName("cover_url")
    private String coverUrl="";

    @SerializedName("sex")
    private int sex =1;

    @SerializedName("birthday")
    private long birthday =0;

    /**
     * Has no default, so it stays null unless the JSON supplies it or setAccessToken is called.
     */
    @SerializedName("access_token")
    private String accessToken;

    public String getUserName(){
        return this.userName;
    }

    public void setAccessToken(String token){
        this.accessToken=token;
    }

       public String getAccessToken(){
           return this.accessToken;
       }

    @SerializedName("_id")
    private long uid;

    public long getUid() {
        return uid;
    }


}

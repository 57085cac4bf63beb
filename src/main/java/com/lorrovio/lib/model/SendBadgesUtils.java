/*
 * Turns the logged-in user's badges into the reply-shaped JSON string that SendBadgesEntity
 * carries.
 */
package com.lorrovio.lib.model;

import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.JsonUtils;

import java.util.Collections;
import java.util.Map;

public class SendBadgesUtils {

    /**
     * Builds the entity from the logged-in user's info; without a user or badges it holds null.
     */
    public static SendBadgesEntity getSendBadgesEntity() {
        UserInfoResult userInfo = UserInfoHelper.getUserInfo();
        // The || chain stops at the first null, so getData and getBadges are only called on a
        // non-null object.
        if (userInfo == null || userInfo.getData() == null || userInfo.getData().getBadges() == null) {
            return new SendBadgesEntity(null);
        }
        // The type witness makes the map Map<String, Object>, a fixed single-entry map keyed
        // "badges".
        Map<String, Object> data = Collections.<String, Object>singletonMap("badges", userInfo.getData().getBadges());
        // The outer object is joined by hand around the serialized map, with the success code as
        // "code".
        String json = "{\"code\":" + BaseResult.CODE_SUCCESS + ",\"data\":" + JsonUtils.toJson(data) + "}";
        return new SendBadgesEntity(json);
    }
}

/*
 * A moderation dialog with four options: three timed mutes and an unmute for one chat user. Each
 * option sends its request with the current access token and room id. The dialog dismisses right
 * away, without waiting for the response. A success toast, built from the number each option
 * passes, names the user and the action.
 */
package com.lorrovio.lib.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.UserModerationApi;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.request.BaseResult;

public class MuteUserDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The user whose id is sent and whose name appears in the toast.
     */
    private ChatUserInfo user;

    public MuteUserDialog(Context context, ChatUserInfo user) {
        super(context, AppResources.Layouts.muteUserDialog);

        findViewById(AppResources.ViewIds.muteFiveMinutes).setOnClickListener(this);
        findViewById(AppResources.ViewIds.muteOneHour).setOnClickListener(this);
        findViewById(AppResources.ViewIds.muteTwelveHours).setOnClickListener(this);
        findViewById(AppResources.ViewIds.unmute).setOnClickListener(this);

        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // The token and room are read at click time, so they reflect the state when the option is
        // tapped.
        String token = UserInfoHelper.getAccessToken();
        long roomId = RoomState.getRoomId();

        int id = v.getId();
        if (id == AppResources.ViewIds.muteFiveMinutes) {
            // The same number is sent to the API and given to MuteCallback, which uses it to
            // choose the toast text.
            UserModerationApi.muteUser(token, roomId, user.getId(), 5).handleResult(
                            new MuteCallback(5));
        }
        else if (id == AppResources.ViewIds.muteOneHour) {
            UserModerationApi.muteUser(token, roomId, user.getId(), 60).handleResult(
                            new MuteCallback(60));
        }
        else if (id == AppResources.ViewIds.muteTwelveHours) {
            UserModerationApi.muteUser(token, roomId, user.getId(), 720).handleResult(
                            new MuteCallback(720));
        }
        else if (id == AppResources.ViewIds.unmute) {
            // 0 marks the unmute case for MuteCallback.
            UserModerationApi.recoverUser(token, roomId, user.getId()).handleResult(
                    new MuteCallback(0));
        }

        // The dialog is dismissed right after the request is issued, even if the clicked id
        // matched no option.
        dismiss();
    }

    private class MuteCallback extends ResultCallback<BaseResult> {

        /**
         * Chooses the toast suffix.
         */
        private int duration;

        public MuteCallback(int duration) {
            this.duration = duration;
        }

        @Override
        public void onResult(BaseResult result) {

        }

        @Override
        public void onSuccessResult(BaseResult result) {
            // Builds the toast as prefix + name + suffix. 5 picks the five-minute string and 60
            // the one-hour string. Any other positive value, such as 720, picks the twelve-hour
            // string, and 0 or less picks the unmuted string.
            ToastUtils.showToast(getContext().getString(AppResources.Strings.muteResultPrefix)
                    + user.getName()
                    + (duration > 0
                            ? (duration == 5
                                    ? getContext().getString(AppResources.Strings.muteFiveMinutes)
                                    : (duration == 60
                                            ? getContext().getString(AppResources.Strings.muteOneHour)
                                            : getContext().getString(AppResources.Strings.muteTwelveHours)))
                            : getContext().getString(AppResources.Strings.unmuted)),
                    Toast.LENGTH_SHORT);
        }
    }
}

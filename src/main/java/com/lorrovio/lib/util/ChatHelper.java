/*
 * Validates and sends live-room chat messages for the signed-in user. Callers first run canSend
 * (or checkMessage) on the raw text, then call sendChatText. sendChatText masks sensitive words,
 * builds a SendModel through buildSendModel and passes it to sendMessage. Voice clips go straight
 * from sendVoiceMessage to buildSendModel and sendMessage. sendMessage serializes the model, adds
 * the user's badges when they are available and hands the JSON to the room player. The static
 * lastSendTime, written by sendChatText and read by canSend, is the shared state that enforces the
 * per-level cooldown between public messages.
 */
package com.lorrovio.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.api.ExchangeApi;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.SendBadgesEntity;
import com.lorrovio.lib.model.SendBadgesUtils;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.widget.dialog.MessageDialog;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.utils.JsonUtils;
import com.lorrovio.sdk.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class ChatHelper {

    private static long lastSendTime;

    /**
     * The sender level comes from the user's total coin spend. The receiver is attached only when
     * it has a nickname, and the model's userId is set only for private messages, so a public
     * message carries no user id.
     */
    public static Message.SendModel buildSendModel(Message.To to, String content, Message.SendModel.Msg.Voice voice, boolean isPrivate) {
        Message.SendModel model = new Message.SendModel();
        model.setMsg(new Message.SendModel.Msg());
        model.getMsg().setContent(content);
        UserInfoResult userInfo = UserInfoHelper.getUserInfo();
        LevelUtils.VipLevelInfo levelInfo = LevelUtils.getLevelInfo(userInfo.getData().getFinance().getCoinSpendTotal());
        long level = levelInfo.getLevel();
        model.getMsg().setLevel(level);
        if (to != null && to.getNickName()!= null){
            to.setPrivate(isPrivate);
            model.getMsg().setTo(to);
            if (isPrivate) {
                model.setUserId(to.getId());
            }
        }
        model.getMsg().setVoice(voice);
        return model;
    }

    /**
     * Maps a length cap to a tip: 30 opens the recharge dialog, 50, 70 and 100 show toasts, and
     * any other cap shows nothing.
     */
    public static void showLevelTip(Context context,
            int levelCap) {
        switch (levelCap) {
            case 30:
                showRechargeDialog(context,AppResources.string.level1_vip0_free);
                break;
            case 50:
                ToastUtils.showToast(AppResources.string.level2_free, Toast.LENGTH_SHORT);
                break;
            case 70:
                ToastUtils.showToast(AppResources.string.level4_free, Toast.LENGTH_SHORT);
                break;
            case 100:
                ToastUtils.showToast(AppResources.string.level3_free, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    /**
     * Every exception is printed and swallowed, so a failed send gives the caller no signal.
     */
    public static void sendMessage(Context context, final Message.SendModel model,
            boolean isPrivate) {
        try {
            Message.To to = model.getMsg().getTo();
            String msgString = JsonUtils.toJson(model);
            SendBadgesEntity sendBadgesEntity = SendBadgesUtils.getSendBadgesEntity();

            // Adding badges is best-effort: only when the stored badges JSON has code 1 is its
            // data.badges object copied into msg.from_badges. Any parse failure leaves msgString
            // as the plain serialized model, and the send still happens.
            try {
                if (!TextUtils.isEmpty(sendBadgesEntity.getBadges())){
                    final JSONObject jObjResult = new JSONObject(sendBadgesEntity.getBadges());
                    if (jObjResult.getInt("code") ==1){
                        final JSONObject jObjData = jObjResult.getJSONObject("data");
                        final JSONObject jObjBadges = jObjData.getJSONObject("badges");
                        final JSONObject jObjMsg = new JSONObject(msgString);
                        jObjMsg.getJSONObject("msg").put("from_badges", jObjBadges);
                        msgString = jObjMsg.toString();

                    }

                }
            } catch (Exception e){
                e.printStackTrace();
            }

            RoomState.getPlayer().sendMessage(msgString);

            com.umeng.a.c.b(context, "key_liveroom_send_message_click",
                    "发送次数");
            // For private messages a ReceiveModel is built from the current user as sender, a copy
            // of the receiver marked private, and the content, room id and sender level, and it is
            // handed to ChatRoomSender.send.
            if (isPrivate) {
                UserInfoResult userInfo = UserInfoHelper.getUserInfo();
                Message.ReceiveModel receiveModel = new Message.ReceiveModel();
                Message.From from = new Message.From();
                from.setNickName(userInfo.getData().getNickName());
                from.setId(userInfo.getData().getId());
                receiveModel.setFrom(from);
                Message.To receiverTo = new Message.To();
                receiverTo.setNickName(to.getNickName());
                receiverTo.setId(to.getId());
                receiverTo.setPrivate(true);
                receiverTo.setLevel(to.getLevel());
                receiveModel.setTo(receiverTo);
                receiveModel.setContent(model.getMsg().getContent());
                receiveModel.setRoomId(RoomState.getRoomId());
                receiveModel.setLevel(model.getMsg().getLevel());
                ChatRoomSender.send(context, JsonUtils.toJson(receiveModel),
                        isPrivate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendVoiceMessage(Context context, String path,
            long voiceLen) {
        // With no receiver found, nothing is sent and no event is logged. Voice messages are
        // always public and carry the voice tip string as their text content.
        Message.To to = ChatRoomUtils.findReceiver(RoomState.getMessages(), RoomState.getCurrentRoomMember());
        if (to != null) {
            Message.SendModel.Msg.Voice voice = new Message.SendModel.Msg.Voice(path, voiceLen);
            Message.SendModel sendModel = buildSendModel(to, context.getString(AppResources.string.chat_voice_send_tip), voice, false);
            sendMessage(context, sendModel, false);
            Analytics.logEvent("livemenu",
                    "click", "livemenu-voice-button", 0L);
        }
    }

    /**
     * Checks run in this order, and the first failure shows its own toast: empty text, private
     * chat without a selected receiver, mute, then the level rules below.
     */
    public static boolean canSend(Context context, String message) {
        boolean sendOk = true;
        boolean isPrivate = RoomState.isPrivateChat();
        Message.To to = RoomState.getSelectedMessageTo();
        Boolean isMuted = RoomState.isMuted();
        if (StringUtils.isEmpty(message)) {
            ToastUtils.showToast(AppResources.string.comm_input_please, Toast.LENGTH_SHORT);
            return false;
        } else if (to == null && isPrivate) {
            ToastUtils.showToast(context.getString(AppResources.string.chat_please_select_receiver),
                    Toast.LENGTH_SHORT);
            return false;
        } else if (isMuted) {
            ToastUtils.showToast(context.getString(AppResources.string.chat_muted),
                    Toast.LENGTH_SHORT);
            return false;
        } else {
            UserInfoResult userInfo = UserInfoHelper.getUserInfo();
            long totalCoin = 0L;
            if (userInfo != null) {
                totalCoin = userInfo.getData().getFinance().getCoinSpendTotal();
            }
            LevelUtils.VipLevelInfo levelInfo = LevelUtils.getLevelInfo(totalCoin,userInfo.getData().getVipType());
            long level = levelInfo.getLevel();
            // Below level 1, private messages pass at once and skip the length cap and cooldown,
            // while public ones go through the pattern check. For example "abc.com", "abc点cn" and
            // "12345678" match and are rejected, but "helloworld" passes.
            if (level < 1) {
                if (isPrivate){
                    return true;
                } else {
                    // 低等级用户在公聊中不能发送网址或长串数字
                    Matcher m = Pattern.compile("^[a-z1-9\u4e00-\u9fff]*(?:(([。|.|点|圈|,|，|_|-])(com|c0m|cn|net|org|cc|me|wang|xyz|ren|top|biz|name|info|tv|mobi|c〇m))|([1-9]{7,})).*").matcher(message);
                    if (m.matches()) {
                        ToastUtils.showToast("输入不合法,请重新输入", Toast.LENGTH_SHORT);
                        sendOk = false;
                    } else {
                        sendOk = true;
                    }
                }

            } else {
                sendOk = true;
            }
            if (sendOk){
                // A message longer than the level's cap is refused with the matching tip from
                // showLevelTip. Otherwise senders allowed by canSendWithoutLimit pass, private
                // messages without that allowance are refused, and public ones face the cooldown.
                int levelCap = levelInfo.getLevelCap();
                if (message.length() > levelCap) {
                    sendOk = false;
                    showLevelTip(context, levelCap);
                    return false;
                } else if (ChatRoomUtils.canSendWithoutLimit(isPrivate,context)) {
                    return true;
                } else if (isPrivate) {
                    return false;
                } else if (System.currentTimeMillis() - lastSendTime < levelInfo
                        .getCoinCap()) {
                    // Reached when fewer than getCoinCap milliseconds have passed since the last
                    // sendChatText. With a cap of 10000 and the last send 4 s ago, 4000 < 10000,
                    // so the message is blocked and the level6 toast shows; a cap of 30000 opens
                    // the recharge dialog instead.
                    switch (levelInfo.getCoinCap()) {
                        case 30000:
                            showRechargeDialog(context,AppResources.string.level40_main_chat_error);
                            break;
                        case 10000:
                            ToastUtils.showToast(AppResources.string.level6_private, Toast.LENGTH_SHORT);
                            break;
                        case 5000:
                            ToastUtils.showToast(AppResources.string.level7_private, Toast.LENGTH_SHORT);
                            break;
                        case 2000:
                            ToastUtils.showToast(AppResources.string.level8_private, Toast.LENGTH_SHORT);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            }

            return sendOk;
        }
    }

    /**
     * The positive button opens the recharge screen with the same context that hosts the dialog.
     */
    private static void showRechargeDialog(final Context context,int tip){
        MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(tip);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityRouter.openRecharge(context);
            }
        });
        dialog.setPositiveButtonText(context.getString(AppResources.string.comm_vip_recharge_now));
        dialog.show();
    }
    /**
     * Does not run canSend itself, so callers must check first. lastSendTime is updated only after
     * sendMessage returns, which starts the next cooldown window.
     */
    public static void sendChatText(Context context, String message) {
        Message.To to = RoomState.getSelectedMessageTo();
        boolean isPrivate = RoomState.isPrivateChat();
        long roomId = RoomState.getRoomId();
        StringBuilder sb = new StringBuilder(message);
        // Every occurrence of each cached word is replaced, and the search resumes 3 characters
        // past the inserted mask so it never rescans the asterisks. For example, "abcab" with the
        // word "ab" becomes "***c***". The length check keeps an empty word from looping forever.
        String[] words = (String[]) CacheManager.getImageCache().get("sensitive_word");
        if (words != null) {
            for (String word : words) {
                int index = sb.indexOf(word);
                while (index != -1 && word.length() > 0) {
                    sb.replace(index, index + word.length(), "***");
                    index = sb.indexOf(word, index + 3);
                }
            }
        }
        Message.SendModel sendModel = buildSendModel(to,sb.toString(), null, isPrivate);
        if (sendModel != null) {
            sendMessage(context, sendModel, isPrivate);
            lastSendTime = System.currentTimeMillis();
            // The recording call is made only for private messages with a selected receiver, using
            // the room id captured before the send.
            if (isPrivate && to != null) {
                // The private-chat record result is ignored; both callbacks are empty.
                ExchangeApi.recordPrivateChat(UserInfoHelper.getAccessToken(), to.getId(), roomId, message)
                        .handleResult(new ResultCallback<BaseResult>() {
                            @Override
                            public void onSuccessResult(BaseResult result) {
                            }

                            @Override
                            public void onResult(BaseResult result) {
                            }
                        });
            }
            Analytics.logEvent("live",
                    "click", "chat-contents", 1L);
        }
    }

    /**
     * Alias for canSend.
     */
    public static boolean checkMessage(Context context, String message) {
        return canSend(context, message);
    }
}

/*
 * Manages the single room player kept in RoomState. joinRoom reuses a connected player whose
 * stored tag matches the current login; otherwise it closes that player and connects a new one to
 * the room server. The tag combines the cached access token with the nickname, so logging in,
 * logging out or switching accounts changes it and forces a reconnect. leaveRoom detaches and
 * closes the player and clears it from RoomState.
 */
package com.lorrovio.lib.util;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.live.RoomPlayer;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.sdk.utils.StringUtils;
import com.lorrovio.sdk.utils.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class RoomJoiner {

    public static void leaveRoom() {

        if (RoomState.getPlayer() != null) {
            // The callback is cleared before close so that no later callback reaches the old
            // listener.
            RoomState.getPlayer().setCallback(null);
            RoomState.getPlayer().close();
            RoomState.setPlayer(null);
        }
    }

    public static void joinRoom(RoomPlayer.Callback callbacks) {

        String accessTag = getAccessTag();
        long roomId = RoomState.getRoomId();

        RoomPlayer player = (RoomPlayer) RoomState.getPlayer();
        String playerTag = RoomState.getPlayerTitle();
        // Already connected with the same access tag
        if (player != null && player.isConnected() &&
                StringUtils.isEqual(accessTag, playerTag)) {
            return;
        }

        String authToken = null;
        if (CacheManager.getImageCache().contains("AccessToken")) {
            authToken = (String) CacheManager.getImageCache().get("AccessToken");
        }

        if (player != null) {
            player.setCallback(null);
            player.close();
        }
        RoomState.setPlayer(null);

        player = new RoomPlayer();
        player.setCallback(callbacks);

        Map<String, String> params = new HashMap<>();
        params.put("room_id", roomId + "");
        if (authToken != null) {
        	params.put("access_token", authToken);
        }
        // These are added last, so a common parameter with the key room_id or access_token
        // replaces the value set above.
        params.putAll(RequestParams.getParams());
        
        player.connect(ApiConfig.getRoomServerUrl(), params);

        // The tag and the player are stored only after connect is called, so the next join
        // compares against this tag.
        RoomState.setPlayerTitle(accessTag);
        RoomState.setPlayer(player);
    }

    private static String getAccessTag() {
        String accessToken = (CacheManager.getImageCache().contains("AccessToken") ?
                (String) CacheManager.getImageCache().get("AccessToken") : "null");
        if (LoginUtils.isLogin()) {
            // Example: the token abc with the nickname nick gives abcnick. A logged-out user with
            // no cached token gives the literal text null.
            accessToken += UserInfoHelper.getUserInfo().getData().getNickName();
        }
        return accessToken;
    }
}

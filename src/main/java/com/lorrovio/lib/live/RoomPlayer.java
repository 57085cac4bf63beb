package com.lorrovio.lib.live;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lorrovio.lib.BaseApplication;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.media.LivePlayer;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.SofaListResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.lib.util.LiveRoomUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.ToastUtils;
import com.lorrovio.lib.util.UserInfoHelper;
import com.lorrovio.sdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Socket client of the live room's chat server.
 *
 * <p>Protocol: a plain TCP connection to "host:port" (ApiConfig.getRoomServerUrl()). Both sides
 * write UTF-8 lines, one JSON object per line, each with an "action" naming its kind.
 *
 * <p>Client to server:
 * <ul>
 * <li>{"action":"join", "room_id":"1", "access_token":"..", ...} is the first line; the other
 * keys are the common request params, all strings. No token means a guest.</li>
 * <li>{"action":"chat", "user_id":2, "msg":{"content":"..", "level":3, "to":{To}, "voice":{"url",
 * "length"}, "from_badges":{..}}} speaks; "to" is missing when speaking to everyone, user_id is
 * set only when to.private is true.</li>
 * </ul>
 *
 * <p>Server to client:
 * <ul>
 * <li>"joined" answers the join. "refused" {"msg"} answers it when the user may not enter (kicked,
 * unknown room); the client then stops. "error" {"msg"} answers a chat that was not allowed
 * (guest, muted) and is shown as a toast.</li>
 * <li>"chat": {"from":{From}, "to":{To}, "content", "level", "room_id", "from_badges"}. A public
 * line goes to everyone in the room, the sender too; a private one only to the target, since the
 * sender shows its own copy.</li>
 * <li>"enter" {"data_d":{"_id","nick_name","priv","vip","vip_hiding","car","spend","guard"}} when a
 * logged-in user joins, to everyone in the room.</li>
 * <li>"gift" and "marquee" {"data":{"from":{From}, "to":{To}, "gift":{"_id","name","count"},
 * "win_coin":[..]}}; "feather" {"data":{"_id","nick_name"}}; "broadcast" {"data":{"msg",
 * "from":{From}, "star_name"}}.</li>
 * <li>"shut_up" and "kick" {"data":{"f_id","f_name","t_id","t_name","minute"}}: f_ is who did it,
 * t_ who got it.</li>
 * <li>"add_admin", "del_admin", "buy_guard" {"data":{"_id","nick_name"}}; "song_agree",
 * "song_refuse" {"data":{"nick_name","song_name"}}; "system" {"data":{"msg"}}; "room_sys"
 * {"data":[{"title","color","click_url","client"}]}; "puzzle_win" {"data":{"_id","nick_name",
 * "priv","vip","level","cost","step"}}; "fortune", "treasure_notify" {"data":{"from":{From},
 * "count"}}; "treasure_room" {"data":[{"obtain_coin","other_coin","first".."fifth":{"_id",
 * "nick_name","finance"}}]}; "god_of_wealth" (a GodOfWealth); "sofa" {"data":{SofaListResult
 * data}}; "live_open" and "live_close" with no payload.</li>
 * </ul>
 * From is {"_id","nick_name","priv","vip","guard","finance"}; To adds "level" and "private".
 *
 * <p>Lines are turned into EventCenter events, which reach listeners on the UI thread. The
 * callback hears about the connection on the UI thread. A dropped connection is retried every
 * five seconds until close().
 */
public class RoomPlayer extends LivePlayer {

    /**
     * Connection state, reported on the UI thread.
     */
    public interface Callback {
        void onJoined();

        void onDisconnected();

        void onRefused(String message);
    }

    private static final String TAG = "RoomPlayer";
    private static final int CONNECT_TIMEOUT = 10000;
    private static final long RETRY_DELAY = 5000L;

    private static final Map<String, Class<?>> CHAT_NOTICES = new HashMap<String, Class<?>>();

    static {
        CHAT_NOTICES.put("enter", Message.EnterRoomModel.class);
        CHAT_NOTICES.put("shut_up", Message.ShutUpModel.class);
        CHAT_NOTICES.put("kick", Message.KickModel.class);
        CHAT_NOTICES.put("add_admin", Message.ManageAddAdmin.class);
        CHAT_NOTICES.put("del_admin", Message.ManageDelAdmin.class);
        CHAT_NOTICES.put("buy_guard", Message.RoomBuyGuard.class);
        CHAT_NOTICES.put("song_agree", Message.SongAgreeModel.class);
        CHAT_NOTICES.put("song_refuse", Message.SongRefuseModel.class);
        CHAT_NOTICES.put("system", Message.SystemNoticeModel.class);
        CHAT_NOTICES.put("room_sys", Message.RoomSysMessage.class);
        CHAT_NOTICES.put("puzzle_win", Message.PuzzleWinModel.class);
        CHAT_NOTICES.put("fortune", Message.FortuneModel.class);
        CHAT_NOTICES.put("treasure_notify", Message.TreasureNotifyModel.class);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private volatile Socket socket;
    private volatile boolean connected;
    private volatile boolean closed;
    private Thread readerThread;

    /**
     * serverUrl is "host:port". Connects on a background thread and joins with the given params.
     */
    public void connect(String serverUrl, Map<String, String> params) {
        if (serverUrl == null || serverUrl.lastIndexOf(':') <= 0) {
            Log.w(TAG, "no room server configured: " + serverUrl);
            return;
        }
        String address = serverUrl.contains("://") ? serverUrl.substring(serverUrl.indexOf("://") + 3) : serverUrl;
        int colon = address.lastIndexOf(':');
        final String host = address.substring(0, colon);
        final int port;
        try {
            port = Integer.parseInt(address.substring(colon + 1).replace("/", ""));
        } catch (NumberFormatException e) {
            Log.w(TAG, "bad room server address: " + serverUrl);
            return;
        }
        JSONObject join = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                join.put(entry.getKey(), entry.getValue());
            }
            join.put("action", "join");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String joinLine = join.toString();
        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(host, port, joinLine);
            }
        }, TAG);
        readerThread.start();
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void sendMessage(final String line) {
        if (closed) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                write(line);
            }
        });
    }

    @Override
    public void close() {
        closed = true;
        connected = false;
        closeSocket();
        if (readerThread != null) {
            readerThread.interrupt();
        }
        writer.shutdown();
    }

    private void runConnection(String host, int port, String joinLine) {
        while (!closed) {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                socket = s;
                if (closed) {
                    break;
                }
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                write(joinLine);
                String line;
                while (!closed && (line = in.readLine()) != null) {
                    onLine(line);
                }
            } catch (IOException e) {
                Log.w(TAG, "room connection: " + e.getMessage());
            } finally {
                closeSocket();
                if (connected) {
                    connected = false;
                    if (!closed) {
                        report(new Runnable() {
                            @Override
                            public void run() {
                                Callback callback = getCallback();
                                if (callback != null) {
                                    callback.onDisconnected();
                                }
                            }
                        });
                    }
                }
            }
            try {
                Thread.sleep(RETRY_DELAY);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private synchronized void write(String line) {
        Socket s = socket;
        if (s == null) {
            Log.w(TAG, "not connected, line dropped");
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write((line + "\n").getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "send failed: " + e.getMessage());
        }
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void report(Runnable r) {
        mainHandler.post(r);
    }

    private void onLine(final String line) {
        final JSONObject json;
        try {
            json = new JSONObject(line);
        } catch (JSONException e) {
            Log.w(TAG, "bad line: " + line);
            return;
        }
        String action = json.optString("action");
        if ("joined".equals(action)) {
            connected = true;
            report(new Runnable() {
                @Override
                public void run() {
                    Callback callback = getCallback();
                    if (callback != null) {
                        callback.onJoined();
                    }
                }
            });
        } else if ("refused".equals(action)) {
            closed = true;
            connected = false;
            final String message = json.optString("msg");
            report(new Runnable() {
                @Override
                public void run() {
                    Callback callback = getCallback();
                    if (callback != null) {
                        callback.onRefused(message);
                    }
                }
            });
        } else if ("error".equals(action)) {
            final String message = json.optString("msg");
            report(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(message, Toast.LENGTH_SHORT);
                }
            });
        } else {
            Listener listener = getListener();
            if (listener != null) {
                listener.onMessage(line);
            }
            dispatch(action, line, json);
        }
    }

    /**
     * Turns one room line into the event its listeners wait for.
     */
    static void dispatch(String action, String line, JSONObject json) {
        EventCenter events = EventCenter.getInstance();
        if ("chat".equals(action)) {
            Message.ReceiveModel model = JsonUtils.fromJson(line, Message.ReceiveModel.class);
            if (model != null && model.getFrom() != null) {
                boolean isPrivate = model.getTo() != null && model.getTo().getPrivate();
                events.post(isPrivate ? EventType.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE
                        : EventType.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, model);
            }
        } else if (CHAT_NOTICES.containsKey(action)) {
            Object model = JsonUtils.fromJson(line, CHAT_NOTICES.get(action));
            if (model == null) {
                return;
            }
            // Enter notices of low-level users are left out in busy rooms.
            if ("enter".equals(action)
                    && !LiveRoomUtils.canShowEnterEffect(BaseApplication.getInstance(), json)) {
                return;
            }
            events.post(EventType.CHAT_WINDOW_INTEGRATED_MESSAGE, model);
            long targetId = json.optJSONObject("data") != null ? json.optJSONObject("data").optLong("t_id") : 0L;
            if (targetId != 0L && LoginUtils.isLoggedIn()
                    && targetId == UserInfoHelper.getUserInfo().getData().getId()) {
                // The server keeps the real TTLs; asking for them updates the room's state.
                if ("shut_up".equals(action)) {
                    LiveRoomUtils.applyShutUp(RoomState.getRoomId(), false);
                } else if ("kick".equals(action)) {
                    LiveRoomUtils.checkLiveEnd(RoomState.getRoomId());
                }
            }
        } else if ("gift".equals(action)) {
            post(EventType.MESSAGE_PARSE_GIFT_NOTIFY, JsonUtils.fromJson(line, Message.SendGiftModel.class));
        } else if ("marquee".equals(action)) {
            post(EventType.MESSAGE_PARSE_MARQUEE_NOTIFY, JsonUtils.fromJson(line, Message.SendGiftModel.class));
        } else if ("feather".equals(action)) {
            post(EventType.MESSAGE_PARSE_FEATHER_NOTIFY, JsonUtils.fromJson(line, Message.SendFeatherModel.class));
        } else if ("broadcast".equals(action)) {
            post(EventType.MESSAGE_PARSE_LIVE_BROADCAST_NOTIFY, JsonUtils.fromJson(line, Message.BroadCastModel.class));
        } else if ("treasure_room".equals(action)) {
            post(EventType.MESSAGE_PARSE_TREASURE_ROOM, JsonUtils.fromJson(line, Message.TreasureRoomModel.class));
        } else if ("god_of_wealth".equals(action)) {
            events.post(EventType.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE, line);
        } else if ("sofa".equals(action)) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                post(EventType.MESSAGE_PARSE_LIVE_SOFA_NOTIFY, JsonUtils.fromJson(data.toString(), SofaListResult.Data.class));
            }
        } else if ("live_open".equals(action)) {
            events.post(EventType.MESSAGE_PARSE_OPEN_ROOM_LIVE);
        } else if ("live_close".equals(action)) {
            events.post(EventType.MESSAGE_PARSE_CLOSE_ROOM_LIVE);
        } else {
            Log.w(TAG, "unknown action: " + action);
        }
    }

    private static void post(EventType type, Object model) {
        if (model != null) {
            EventCenter.getInstance().post(type, model);
        }
    }
}

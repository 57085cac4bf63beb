/*
 * Stand-in for the app's backend: the live room's socket server, in the format the app's
 * RoomPlayer speaks (plain TCP, one JSON object per UTF-8 line, each with an "action").
 * A client joins with {"action":"join","room_id","access_token",...} and gets "joined" (or
 * "refused" for an unknown room or a kicked user); a logged-in join is announced to the room
 * with "enter". "chat" lines are relayed: public ones to everyone in the room, the sender too;
 * private ones (to.private) only to user_id. Guests and muted users get "error". Other lines are
 * relayed as they are to the others in the room. The HTTP handlers add notices (gift, marquee,
 * sofa, broadcast, feather, kick, shut_up, buy_guard) through toRoom / toAll.
 */
package com.lorrovio.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrovio.standin.StandInServer.J;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomServer {
    private static final Gson JSON = new Gson();

    /** One connected socket. userId 0 = guest; roomId 0 = not joined yet. */
    public class Client implements Runnable {
        final Socket socket;
        public volatile long roomId;
        public volatile long userId;

        Client(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    onLine(this, line);
                }
            } catch (IOException e) {
                // connection gone
            } finally {
                close();
            }
        }

        synchronized void send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private final StandInServer server;
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private ServerSocket listener;

    RoomServer(StandInServer server) {
        this.server = server;
    }

    void start(int port) throws IOException {
        final ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        listener = socket;
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Client c = new Client(socket.accept());
                    clients.add(c);
                    Thread t = new Thread(c, "room-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "room-acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    void stop() {
        if (listener != null) {
            try {
                listener.close();
            } catch (IOException e) {
                // already closed
            }
            listener = null;
        }
        disconnectAll();
    }

    public void disconnectAll() {
        for (Client c : clients) {
            c.close();
        }
    }

    /** Everyone joined to a room (guests too). */
    public int count(long roomId) {
        int n = 0;
        for (Client c : clients) {
            if (c.roomId == roomId) {
                n++;
            }
        }
        return n;
    }

    /** Logged-in users in a room, each once. */
    public List<Long> members(long roomId) {
        Set<Long> ids = new LinkedHashSet<Long>();
        for (Client c : clients) {
            if (c.roomId == roomId && c.userId != 0) {
                ids.add(c.userId);
            }
        }
        return new ArrayList<Long>(ids);
    }

    public void toRoom(long roomId, Object message) {
        String line = JSON.toJson(message).replace("{base}", server.base());
        for (Client c : clients) {
            if (c.roomId == roomId) {
                c.send(line);
            }
        }
    }

    public void toAll(Object message) {
        String line = JSON.toJson(message).replace("{base}", server.base());
        for (Client c : clients) {
            if (c.roomId != 0) {
                c.send(line);
            }
        }
    }

    /** Closes a user's sockets in a room (after a kick). */
    public void drop(long roomId, long userId) {
        for (Client c : clients) {
            if (c.roomId == roomId && c.userId == userId) {
                c.close();
            }
        }
    }

    private void onLine(Client client, String line) {
        JsonObject msg;
        try {
            msg = JsonParser.parseString(line).getAsJsonObject();
        } catch (RuntimeException e) {
            client.send(JSON.toJson(new J().with("action", "error").with("msg", "消息格式不对")));
            return;
        }
        String action = text(msg, "action");
        if ("join".equals(action)) {
            join(client, msg);
        } else if (client.roomId == 0) {
            client.send(JSON.toJson(new J().with("action", "error").with("msg", "请先进入房间")));
        } else if ("chat".equals(action)) {
            chat(client, msg);
        } else {
            for (Client c : clients) {
                if (c != client && c.roomId == client.roomId) {
                    c.send(line);
                }
            }
        }
    }

    private void join(final Client client, JsonObject msg) {
        final long roomId = number(text(msg, "room_id"));
        final String token = text(msg, "access_token");
        String refusal = server.locked(s -> {
            Store.Room room = s.room(roomId);
            if (room == null) {
                return "房间不存在";
            }
            Store.User u = s.userByToken(token);
            if (u != null) {
                Long until = room.kicked.get(u.id);
                if (until != null && until > s.now()) {
                    return "你已被踢出房间，" + ((until - s.now()) / 60000 + 1) + "分钟后才能进入";
                }
            }
            client.userId = u == null ? 0 : u.id;
            return null;
        });
        if (refusal != null) {
            client.send(JSON.toJson(new J().with("action", "refused").with("msg", refusal)));
            client.close();
            return;
        }
        client.roomId = roomId;
        client.send(JSON.toJson(new J().with("action", "joined").with("room_id", roomId)));
        if (client.userId != 0) {
            J enter = server.locked(s -> {
                Store.User u = s.user(client.userId);
                long spent = 0;
                for (Store.Spend sp : s.spends) {
                    if (sp.userId == u.id && sp.roomId == roomId) {
                        spent += sp.coins;
                    }
                }
                return new J().with("action", "enter").with("data_d", new J().with("_id", u.id)
                        .with("nick_name", u.nickName).with("priv", u.priv).with("vip", s.effectiveVip(u))
                        .with("vip_hiding", u.vipHiding ? 1 : 0).with("car", u.currMount).with("spend", spent)
                        .with("guard", s.room(roomId).guards.containsKey(u.id)));
            });
            toRoom(roomId, enter);
        }
    }

    private void chat(final Client client, final JsonObject msg) {
        final JsonObject body = msg.has("msg") && msg.get("msg").isJsonObject() ? msg.getAsJsonObject("msg") : new JsonObject();
        Object reply = server.locked(s -> {
            Store.User u = s.user(client.userId);
            if (u == null) {
                return "请先登录再发言";
            }
            Long until = s.room(client.roomId).muted.get(u.id);
            if (until != null && until > s.now()) {
                return "你已被禁言";
            }
            String content = text(body, "content");
            if ((content == null || content.trim().isEmpty()) && !body.has("voice")) {
                return "不能发送空消息";
            }
            J out = new J().with("action", "chat").with("from", Views.from(s, u)).with("content", content)
                    .with("level", body.has("level") ? body.get("level").getAsLong() : 0L).with("room_id", client.roomId);
            if (body.has("to") && body.get("to").isJsonObject()) {
                out.with("to", body.get("to"));
            }
            if (body.has("voice")) {
                out.with("voice", body.get("voice"));
            }
            if (body.has("from_badges")) {
                out.with("from_badges", body.get("from_badges"));
            }
            return out;
        });
        if (reply instanceof String) {
            client.send(JSON.toJson(new J().with("action", "error").with("msg", reply)));
            return;
        }
        JsonObject to = body.has("to") && body.get("to").isJsonObject() ? body.getAsJsonObject("to") : null;
        boolean isPrivate = to != null && to.has("private") && to.get("private").getAsBoolean();
        if (!isPrivate) {
            toRoom(client.roomId, reply);
            return;
        }
        long target = msg.has("user_id") ? msg.get("user_id").getAsLong() : number(text(to, "_id"));
        String line = JSON.toJson(reply);
        for (Client c : clients) {
            if (c.roomId == client.roomId && c.userId == target) {
                c.send(line);
            }
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long number(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

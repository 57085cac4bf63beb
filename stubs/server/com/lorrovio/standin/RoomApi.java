/*
 * Stand-in for the app's backend: room lists and search, the live room (stream, audience, gifts,
 * sofa, songs, horn, feathers, moderation), ranks, the public configuration lists and the
 * published app version.
 */
package com.lorrovio.standin;

import com.lorrovio.standin.StandInServer.Call;
import com.lorrovio.standin.StandInServer.Fail;
import com.lorrovio.standin.StandInServer.J;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.lorrovio.standin.StandInServer.BAD_PARAM;
import static com.lorrovio.standin.StandInServer.DONE_ALREADY;
import static com.lorrovio.standin.StandInServer.FORBIDDEN;
import static com.lorrovio.standin.StandInServer.NOT_FOUND;
import static com.lorrovio.standin.StandInServer.NOT_LIVE;
import static com.lorrovio.standin.StandInServer.ok;
import static com.lorrovio.standin.StandInServer.page;

final class RoomApi {
    /** A gift send worth this many coins is also shown in every room's marquee. */
    static final long MARQUEE_COINS = 10000;

    private RoomApi() {
    }

    static void register(StandInServer s) {
        RoomServer rooms = s.rooms();
        s.get("room/list", c -> {
            int type = c.num("type", 0);
            boolean liveOnly = c.num("live_only", 0) == 1;
            List<Store.Room> list = new ArrayList<Store.Room>();
            for (Store.Room r : c.store().rooms.values()) {
                if ((type == 0 || r.type == type) && (!liveOnly || r.live)) {
                    list.add(r);
                }
            }
            return roomPage(c, list, rooms);
        });
        s.get("room/hot", c -> {
            List<Store.Room> list = new ArrayList<Store.Room>();
            for (Store.Room r : c.store().rooms.values()) {
                if (r.live) {
                    list.add(r);
                }
            }
            return roomPage(c, list, rooms);
        });
        s.get("room/recommend", c -> {
            List<Store.Room> list = new ArrayList<Store.Room>();
            for (Store.Room r : c.store().rooms.values()) {
                if (r.recommend) {
                    list.add(r);
                }
            }
            return roomPage(c, list, rooms);
        });
        s.get("room/search", c -> {
            // an empty keyword (the search screen's start) lists every room, live ones first
            String keyword = c.params.get("keyword");
            String roomId = c.str("room_id");
            if (keyword == null && roomId == null) {
                throw new Fail(BAD_PARAM, "请输入搜索内容");
            }
            List<Store.Room> list = new ArrayList<Store.Room>();
            for (Store.Room r : c.store().rooms.values()) {
                String nick = c.store().user(r.starId).nickName;
                String id = String.valueOf(r.id);
                boolean hit = roomId != null ? id.equals(roomId.trim())
                        : id.equals(keyword.trim()) || nick.toLowerCase().contains(keyword.trim().toLowerCase());
                if (hit) {
                    list.add(r);
                }
            }
            return roomPage(c, list, rooms);
        });
        s.get("room/info", c -> {
            Store.Room r = c.existingRoom(c.segLong(0));
            return ok().with("data", Collections.singletonList(Views.room(c.store(), r, rooms)))
                    .with("page", 1).with("size", 1).with("count", 1).with("all_page", 1);
        });
        s.get("room/stream_url", c -> {
            Store.Room r = liveRoom(c, c.segLong(0));
            String url = c.base + "/live/" + r.id + ".flv";
            return ok().with("streamUrl", url).with("type", "flv").with("videoStreamUrl", url);
        });
        s.get("room/users_status", c -> {
            List<J> list = new ArrayList<J>();
            for (String id : c.need("ids").split("[,_]")) {
                Store.Room r = id.trim().matches("\\d+") ? c.store().room(Long.parseLong(id.trim())) : null;
                if (r != null) {
                    list.add(new J().with("star_id", r.starId).with("live", r.live)
                            .with("visitor_count", Views.visitors(c.store(), r, rooms))
                            .with("followers", c.store().followers(r.starId)));
                }
            }
            return ok().with("data", list).with("page", 1).with("size", list.size()).with("count", list.size())
                    .with("all_page", 1);
        });
        s.get("room/sofa", c -> ok().with("data", sofaData(c.store(), c.existingRoom(c.segLong(0)))));
        s.post("room/grab_sofa", c -> {
            Store.User u = c.user();
            Store.Room r = liveRoom(c, c.lng("room_id"));
            int seat = (int) c.lng("sofa_id");
            // the app bids in hundreds of coins
            long coin = c.lng("coin") * 100;
            if (seat < 1 || seat > 4) {
                throw new Fail(BAD_PARAM, "没有这个沙发");
            }
            long[] old = r.sofas.get(seat);
            if (coin <= (old == null ? 0 : old[1])) {
                throw new Fail(BAD_PARAM, "出价要高于当前沙发价");
            }
            c.pay(u, coin);
            c.store().spend(u, r.starId, r.id, "sofa", 0, 1, coin);
            r.sofas.put(seat, new long[]{u.id, coin});
            final J notice = new J().with("action", "sofa").with("data", sofaData(c.store(), r));
            c.later(() -> rooms.toRoom(r.id, notice));
            return ok("抢沙发成功");
        });
        s.post("room/broadcast", c -> {
            Store.User u = c.user();
            Store.Room r = c.existingRoom(c.lng("room_id"));
            String content = c.need("content");
            if (u.horn > 0) {
                u.horn--;
            } else {
                c.pay(u, c.store().hornPrice);
                c.store().spend(u, 0, r.id, "horn", 0, 1, c.store().hornPrice);
            }
            c.store().broadcasts.add(AccountApi.record("user_id", String.valueOf(u.id), "room_id",
                    String.valueOf(r.id), "content", content));
            final J notice = new J().with("action", "broadcast").with("data", new J().with("msg", content)
                    .with("from", Views.from(c.store(), u)).with("star_name", c.store().user(r.starId).nickName));
            c.later(() -> rooms.toAll(notice));
            return ok("喇叭发送成功");
        });
        s.get("upload/secret_key", c -> {
            String roomId = c.need("room_id");
            String path = "/voice/" + roomId + "/" + c.store().now() + "_" + c.num("index", 0) + ".mp3";
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            String date = f.format(new Date(c.store().now()));
            // UpYun's own REST signature hashes METHOD&URI&DATE&LENGTH together with the MD5 of
            // the operator's password, and its URI begins with the bucket; this one leaves out
            // both, and the "showmp3" PUT route in this stub stores the body without checking any
            // authorization.
            return ok().with("data", new J().with("path", path).with("host", c.base.substring("http://".length()))
                    .with("current_time", date)
                    .with("authorization", "UPYUN standin:" + md5("PUT&" + path + "&" + date + "&" + c.lng("length", 0))));
        });
        // the upload space: PUT /{bucket}/{path}, the bucket being "showmp3" (SpaceUploader)
        s.root("PUT", "showmp3", c -> {
            c.store().files.put(String.join("/", c.rest), c.body);
            return ok();
        });
        StandInServer.Handler file = c -> {
            byte[] bytes = c.store().files.get(String.join("/", c.rest));
            if (bytes == null) {
                bytes = EffectFiles.make(c.store(), String.join("/", c.rest));
            }
            if (bytes == null) {
                throw new Fail(NOT_FOUND, "没有这个文件");
            }
            return bytes;
        };
        s.root("GET", "voice", c -> file.handle(withPrefix(c, "voice")));
        s.root("GET", "files", c -> file.handle(withPrefix(c, "files")));

        s.get("public/app_version", c -> {
            Store.AppVersion v = c.store().appVersion;
            return ok().with("data", new J().with("version_code", v.versionCode).with("version", v.versionName)
                    .with("notes", v.notes).with("file", "{base}/files/app/" + v.versionCode + ".apk"));
        });
        s.get("public/timestamp", c -> ok().with("data", Long.toHexString(c.store().now() / 1000)));
        s.get("public/online_count", c -> {
            long n = 0;
            for (Store.Room r : c.store().rooms.values()) {
                n += Views.visitors(c.store(), r, rooms);
            }
            return ok().with("data", new J().with("count", n));
        });
        s.get("public/banners", c -> page(c.store().banners, c, 10));
        s.get("public/room_banners", c -> page(c.store().roomBanners, c, 10));
        s.get("public/informs", c -> page(c.store().informs, c, 20));
        s.get("public/properties", c -> page(c.store().properties, c, 50));
        s.get("public/key_words", c -> ok().with("data", c.store().keyWords));
        s.get("public/sensitive_words", c -> ok().with("data", c.store().sensitiveWords));
        s.get("public/gift_marquee", c -> {
            c.segLong(0);
            List<J> list = new ArrayList<J>();
            for (Store.Spend sp : c.store().spends) {
                if ("gift".equals(sp.kind) && sp.coins >= MARQUEE_COINS) {
                    list.add(0, new J().with("data", giftNotice(c.store(), sp)));
                }
            }
            return page(list, c, 20);
        });
        s.get("public/room_admin", c -> {
            Store.Room r = c.existingRoom(c.segLong(0));
            List<J> users = new ArrayList<J>();
            for (long id : r.admins) {
                users.add(audience(c.store(), c.store().user(id), r));
            }
            return ok().with("data", new J().with("users", users).with("count", users.size()));
        });
        s.get("roomuser/userlist", c -> {
            Store.Room r = c.existingRoom(c.segLong(0));
            List<J> users = new ArrayList<J>();
            for (long id : rooms.members(r.id)) {
                users.add(audience(c.store(), c.store().user(id), r));
            }
            J page = page(users, c, 50);
            return ok().with("data", new J().with("users", page.get("data"))
                    .with("count", Views.visitors(c.store(), r, rooms)));
        });
        s.get("activevalue/active_rank", c -> {
            Store.Room r = c.existingRoom(c.segLong(0));
            List<J> list = new ArrayList<J>();
            for (long[] row : limit(c.store().spenders(r.id, c.store().periodStart("day")), c.num("size", 10))) {
                list.add(Views.user(c.store(), c.store().user(row[0])).with("value", row[1]));
            }
            return ok().with("data", list);
        });
        s.get("rankdata", c -> {
            String kind = c.seg(0);
            Store.Room r = c.existingRoom(c.segLong(1));
            long from;
            if ("room_user_live".equals(kind)) {
                from = r.live ? r.liveStart : Long.MAX_VALUE;
            } else if ("room_user_month".equals(kind)) {
                from = c.store().periodStart("month");
            } else if ("room_user_total".equals(kind)) {
                from = 0;
            } else {
                throw new Fail(NOT_FOUND, "没有这个榜单");
            }
            List<J> list = new ArrayList<J>();
            for (long[] row : spendersInRoom(c.store(), r.id, from)) {
                list.add(Views.user(c.store(), c.store().user(row[0])).with("coin_spend", row[1]));
            }
            return page(list, c, 20);
        });
        s.get("user/kick_ttl", c -> ttl(c, true));
        s.get("user/shutup_ttl", c -> ttl(c, false));
        s.get("roommanage/room_star", c -> {
            Store.Room r = c.existingRoom(c.lng("room_id"));
            Store.User star = c.store().user(r.starId);
            return ok().with("data", new J().with("user", Views.user(c.store(), star))
                    .with("room", new J().with("live_id", r.live ? r.id + "_" + r.liveStart : "").with("pic_url", r.coverUrl)
                            .with("greetings", r.greetings).with("song_price", r.songPrice)
                            .with("message", r.message).with("leave_message_time", r.leaveMessageTime)));
        });
        s.get("roomuser/query_room_guards", c -> {
            Store.Room r = c.existingRoom(c.lng("room_id"));
            List<J> list = new ArrayList<J>();
            for (Map.Entry<Long, Long> e : r.guards.entrySet()) {
                if (e.getValue() > c.store().now()) {
                    Store.User u = c.store().user(e.getKey());
                    list.add(new J().with("_id", u.id).with("guard_expiration_time", e.getValue()).with("open_flag", true)
                            .with("tuid", String.valueOf(u.id)).with("vip", c.store().effectiveVip(u))
                            .with("vip_expires", u.vipExpires).with("priv", u.priv).with("pic", u.pic)
                            .with("nick_name", u.nickName).with("finance", Views.finance(u.finance)));
                }
            }
            return page(list, c, 50);
        });
        s.post("user/shutup", c -> moderate(c, rooms, "shut_up"));
        s.post("user/kick", c -> moderate(c, rooms, "kick"));
        s.post("user/recover", c -> moderate(c, rooms, null));

        s.get("gift/list", c -> {
            List<J> gifts = new ArrayList<J>();
            for (Store.Gift g : c.store().gifts.values()) {
                gifts.add(Views.gift(g));
            }
            List<J> cats = new ArrayList<J>();
            for (Store.Category cat : c.store().giftCategories) {
                cats.add(new J().with("_id", cat.id).with("name", cat.name));
            }
            return ok().with("data", new J().with("gift_list", gifts).with("category_list", cats));
        });
        s.get("gift/bag", c -> {
            Store.User u = c.user();
            J bag = new J();
            for (Map.Entry<String, Long> e : u.bag.entrySet()) {
                if (e.getValue() > 0) {
                    bag.with(e.getKey(), new J().with("count", e.getValue()));
                }
            }
            J trumpets = new J();
            if (u.horn > 0) {
                trumpets.with("horn", new J().with("type", 1).with("count", u.horn));
            }
            return ok().with("data", new J().with("bag_map", bag).with("bag_trumpet", trumpets));
        });
        s.post("gift/send", c -> sendGift(c, rooms, false));
        s.post("gift/send_bag", c -> sendGift(c, rooms, true));
        s.post("task/reward", c -> {
            Store.User u = c.user();
            Store.Room r = c.existingRoom(c.lng("task_id"));
            long coin = c.lng("coin");
            if (coin <= 0) {
                throw new Fail(BAD_PARAM, "数量不对");
            }
            c.pay(u, coin);
            c.store().spend(u, r.starId, r.id, "reward", 0, 1, coin);
            return ok("打赏成功");
        });

        s.get("song/preset", c -> {
            Store.Room r = c.existingRoom(c.segLong(0));
            return page(r.songs, c, 50);
        });
        s.get("song/ordered", c -> {
            // the song list of a live session is named by its live id, room id + "_" + start time
            String[] liveId = c.seg(0).split("_");
            Store.Room r = c.existingRoom(liveId[0].matches("\\d+") ? Long.parseLong(liveId[0]) : 0);
            long from = liveId.length > 1 && liveId[1].matches("\\d+") ? Long.parseLong(liveId[1]) : 0;
            List<J> list = new ArrayList<J>();
            for (Store.SongOrder o : r.orderedSongs) {
                if (o.timestamp >= from) {
                    list.add(0, new J().with("song_name", o.songName).with("nick_name", o.nickName)
                            .with("timestamp", o.timestamp).with("status", o.status));
                }
            }
            return page(list, c, 50);
        });
        s.post("song/order", c -> {
            Store.User u = c.user();
            Store.Room r = liveRoom(c, c.lng("star_id"));
            String song = c.need("song_name");
            long price = r.songPrice > 0 ? r.songPrice : songPriceByLevel(u);
            c.pay(u, price);
            c.store().spend(u, r.starId, r.id, "song", 0, 1, price).note = song;
            Store.SongOrder o = new Store.SongOrder();
            o.userId = u.id;
            o.nickName = u.nickName;
            o.songName = song;
            o.timestamp = c.store().now();
            r.orderedSongs.add(o);
            return ok("点歌成功");
        });
        s.post("feather/fetch", c -> {
            Store.User u = c.user();
            c.existingRoom(c.lng("room_id"));
            if (u.finance.featherCount >= c.store().feathersMax) {
                throw new Fail(DONE_ALREADY, "羽毛已满");
            }
            u.finance.featherCount++;
            return ok();
        });
        s.post("feather/send", c -> {
            Store.User u = c.user();
            Store.User star = c.existingUser(c.lng("user_id"));
            if (!star.isStar()) {
                throw new Fail(BAD_PARAM, "只能给主播送羽毛");
            }
            if (u.finance.featherCount <= 0) {
                throw new Fail(BAD_PARAM, "没有羽毛了");
            }
            u.finance.featherCount--;
            star.finance.featherReceiveTotal++;
            Store.Feather f = new Store.Feather();
            f.time = c.store().now();
            f.fromId = u.id;
            f.toId = star.id;
            c.store().feathers.add(f);
            final J notice = new J().with("action", "feather").with("data",
                    new J().with("_id", u.id).with("nick_name", u.nickName));
            c.later(() -> rooms.toRoom(star.id, notice));
            return ok();
        });
        s.get("startask/exist", c -> {
            Store.StarTask t = c.store().starTask;
            long now = c.store().now();
            if (now < t.startTime || now > t.endTime) {
                throw new Fail(NOT_FOUND, "没有进行中的主播任务");
            }
            return ok().with("data", new J().with("start_time", t.startTime).with("end_time", t.endTime));
        });
        s.get("startask/rank", RoomApi::starTaskRank);
        s.post("show/history_special_gift", RoomApi::wonderHistory);

        rankRoutes(s);
    }

    /** A room without its own song price asks by the user's wealth level (levels 10 and 15 at 200000 and 1000000 coins spent). */
    private static long songPriceByLevel(Store.User u) {
        long spent = u.finance.coinSpendTotal;
        return spent < 200000 ? 500 : spent < 1000000 ? 1000 : 1500;
    }

    private static Call withPrefix(Call c, String prefix) {
        List<String> rest = new ArrayList<String>();
        rest.add(prefix);
        rest.addAll(c.rest);
        Call copy = new Call(c.method, rest, c.params, c.body, c.base);
        copy.store = c.store;
        return copy;
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static J roomPage(Call c, List<Store.Room> list, RoomServer rooms) {
        Collections.sort(list, Views.LIVE_FIRST);
        return page(Views.rooms(c.store(), list, rooms), c, 20);
    }

    private static Store.Room liveRoom(Call c, long id) {
        Store.Room r = c.existingRoom(id);
        if (!r.live) {
            throw new Fail(NOT_LIVE, "主播还没有开播");
        }
        return r;
    }

    static List<long[]> limit(List<long[]> list, int size) {
        return size > 0 && list.size() > size ? list.subList(0, size) : list;
    }

    private static List<long[]> spendersInRoom(Store s, long roomId, long from) {
        return from == Long.MAX_VALUE ? new ArrayList<long[]>() : s.spenders(roomId, from);
    }

    /** AudienceResult.User. */
    private static J audience(Store s, Store.User u, Store.Room r) {
        long spent = 0;
        for (Store.Spend sp : s.spends) {
            if (sp.userId == u.id && sp.roomId == r.id && r.live && sp.time >= r.liveStart) {
                spent += sp.coins;
            }
        }
        return new J().with("_id", u.id).with("nick_name", u.nickName).with("pic", u.pic)
                .with("vip", s.effectiveVip(u)).with("priv", u.priv).with("finance", Views.finance(u.finance))
                .with("coin_spend", spent).with("device_type", "android");
    }

    static J sofaData(Store s, Store.Room r) {
        List<J> sofas = new ArrayList<J>();
        Map<Long, J> users = new LinkedHashMap<Long, J>();
        for (Map.Entry<Integer, long[]> e : r.sofas.entrySet()) {
            sofas.add(new J().with("_id", e.getKey()).with("user_id", e.getValue()[0]).with("base_coin_spend", e.getValue()[1]));
            users.put(e.getValue()[0], Views.user(s, s.user(e.getValue()[0])));
        }
        return new J().with("sofa_list", sofas).with("user_list", new ArrayList<J>(users.values()));
    }

    private static Object ttl(Call c, boolean kick) {
        Store.User u = c.store().userByToken(c.seg(0));
        if (u == null) {
            throw new Fail(StandInServer.TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        Store.Room r = c.existingRoom(c.segLong(1));
        Long until = (kick ? r.kicked : r.muted).get(u.id);
        long left = until == null ? 0 : Math.max(0, (until - c.store().now()) / 1000);
        return ok().with("data", new J().with("ttl", left));
    }

    /** shut_up / kick for `minute` minutes, or (action null) lift both; by the star, a room admin or an operator. */
    private static Object moderate(Call c, RoomServer rooms, final String action) {
        Store s = c.store();
        Store.User op = c.user();
        Store.Room r = c.existingRoom(c.lng("room_id"));
        Store.User target = c.existingUser(c.lng("user_id"));
        if (op.id != r.starId && !r.admins.contains(op.id) && op.priv != 3) {
            throw new Fail(FORBIDDEN, "你没有管理权限");
        }
        if (target.id == r.starId || target.priv == 3 || target.id == op.id) {
            throw new Fail(FORBIDDEN, "不能操作该用户");
        }
        if (action == null) {
            r.kicked.remove(target.id);
            r.muted.remove(target.id);
            return ok("已恢复");
        }
        long minute = c.lng("minute");
        if (minute <= 0) {
            throw new Fail(BAD_PARAM, "时长不对");
        }
        ("kick".equals(action) ? r.kicked : r.muted).put(target.id, s.now() + minute * 60000);
        final J notice = new J().with("action", action).with("data", new J().with("f_id", op.id)
                .with("f_name", op.nickName).with("t_id", target.id).with("t_name", target.nickName).with("minute", minute));
        final long roomId = r.id;
        final long targetId = target.id;
        c.later(() -> {
            rooms.toRoom(roomId, notice);
            if ("kick".equals(action)) {
                rooms.drop(roomId, targetId);
            }
        });
        return ok("kick".equals(action) ? "已踢出" : "已禁言");
    }

    /** Message.SendGiftModel.Data of one gift send. */
    static J giftNotice(Store s, Store.Spend sp) {
        Store.User from = s.user(sp.userId);
        Store.User to = s.user(sp.toId);
        Store.Gift g = s.gifts.get(sp.giftId);
        J toJ = Views.from(s, to).with("level", (long) Store.starLevel(to.finance.beanCountTotal)).with("private", false);
        return new J().with("from", Views.from(s, from)).with("to", toJ)
                .with("gift", new J().with("_id", g.id).with("name", g.name).with("count", sp.count))
                .with("win_coin", sp.win > 0 ? new long[]{sp.win} : new long[0]);
    }

    private static Object sendGift(Call c, RoomServer rooms, boolean fromBag) {
        Store s = c.store();
        Store.User u = c.user();
        Store.Room r = c.existingRoom(c.lng("room_id"));
        Store.Gift g = s.gifts.get(c.lng("gift_id"));
        if (g == null) {
            throw new Fail(NOT_FOUND, "礼物不存在");
        }
        long count = c.lng("count", 1);
        if (count <= 0) {
            throw new Fail(BAD_PARAM, "礼物数量不对");
        }
        Store.User to = c.existingUser(c.lng("receiver_id", r.starId));
        long coins = g.coinPrice * count;
        if (fromBag) {
            Long have = u.bag.get(String.valueOf(g.id));
            if (have == null || have < count) {
                throw new Fail(BAD_PARAM, "背包里的礼物不够");
            }
            u.bag.put(String.valueOf(g.id), have - count);
        } else {
            if (g.bagShow == 1) {
                throw new Fail(BAD_PARAM, "该礼物只能从背包送出");
            }
            c.pay(u, coins);
        }
        Store.Spend sp = s.spend(u, to.id, r.id, "gift", g.id, count, coins);
        if (g.luck) {
            int draw = s.random.nextInt(100);
            sp.win = draw < 5 ? coins * 50 : draw < 20 ? coins * 5 : 0;
            s.addCoins(u, sp.win);
        }
        s.taskProgress(u, AccountApi.TASK_GIFT);
        final J notice = new J().with("action", "gift").with("data", giftNotice(s, sp));
        final J marquee = g.wonder || coins >= MARQUEE_COINS ? new J().with("action", "marquee").with("data", notice.get("data")) : null;
        final long roomId = r.id;
        c.later(() -> {
            rooms.toRoom(roomId, notice);
            if (marquee != null) {
                rooms.toAll(marquee);
            }
        });
        return ok(sp.win > 0 ? "恭喜中奖" + sp.win + "金币" : "送礼成功");
    }

    private static Object starTaskRank(Call c) {
        Store s = c.store();
        Store.Room r = c.existingRoom(c.segLong(0));
        Store.StarTask t = s.starTask;
        Map<Long, Long> done = new LinkedHashMap<Long, Long>();
        Map<Long, Long> totals = new LinkedHashMap<Long, Long>();
        for (Store.Spend sp : s.spends) {
            if ("gift".equals(sp.kind) && t.gifts.containsKey(String.valueOf(sp.giftId)) && sp.time >= t.startTime) {
                totals.put(sp.toId, (totals.containsKey(sp.toId) ? totals.get(sp.toId) : 0) + sp.count);
                if (sp.toId == r.starId) {
                    done.put(sp.giftId, (done.containsKey(sp.giftId) ? done.get(sp.giftId) : 0) + sp.count);
                }
            }
        }
        // level: how many times every gift's quota was met
        long level = Long.MAX_VALUE;
        Map<String, String> urls = new LinkedHashMap<String, String>();
        Map<String, String> need = new LinkedHashMap<String, String>();
        Map<String, String> have = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Long> e : t.gifts.entrySet()) {
            long got = done.containsKey(Long.parseLong(e.getKey())) ? done.get(Long.parseLong(e.getKey())) : 0;
            level = Math.min(level, got / e.getValue());
            // a path: the app puts its picture host in front
            urls.put(e.getKey(), s.gifts.get(Long.parseLong(e.getKey())).picUrl.replace("{base}", ""));
            need.put(e.getKey(), String.valueOf(e.getValue()));
            have.put(e.getKey(), String.valueOf(got));
        }
        long mine = totals.containsKey(r.starId) ? totals.get(r.starId) : 0;
        int place = 1;
        for (long v : totals.values()) {
            if (v > mine) {
                place++;
            }
        }
        // task_level_id: the task id, then the level (the app shows what follows the first character)
        return ok().with("data", new J().with("gifts_url", urls).with("next_phase_time", String.valueOf(t.endTime))
                .with("phase_open", "1").with("rank", String.valueOf(place)).with("room_id", r.id)
                .with("task_id", "1").with("task_level_id", "1" + level).with("task_phase_id", "1")
                .with("timestamp", String.valueOf(s.now())).with("top_level", "10").with("up_level", String.valueOf(level + 1))
                .with("up_level_conditions", new J().with("gifts", need)).with("up_level_exp", new J().with("gifts", have)));
    }

    /** Per day (newest first) and special gift: the star who got most of it and the fan who sent most. */
    private static Object wonderHistory(Call c) {
        Store s = c.store();
        List<String> days = new ArrayList<String>();
        for (Store.Spend sp : s.spends) {
            Store.Gift g = s.gifts.get(sp.giftId);
            if ("gift".equals(sp.kind) && g != null && g.wonder && !days.contains(s.day(sp.time))) {
                days.add(s.day(sp.time));
            }
        }
        Collections.sort(days, Collections.reverseOrder());
        List<J> list = new ArrayList<J>();
        for (String day : days) {
            long from;
            try {
                from = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
            } catch (java.text.ParseException e) {
                continue;
            }
            for (Store.Gift g : s.gifts.values()) {
                if (!g.wonder) {
                    continue;
                }
                List<long[]> stars = s.giftStars(g.id, from, from + Store.DAY);
                if (stars.isEmpty()) {
                    continue;
                }
                long[] fan = s.giftFans(g.id, stars.get(0)[0], from, from + Store.DAY).get(0);
                list.add(new J().with("_id", day.replace("-", "")).with("gift", Views.gift(g))
                        .with("star", Views.user(s, s.user(stars.get(0)[0])).with("count", stars.get(0)[1]))
                        .with("fan", Views.user(s, s.user(fan[0])).with("count", fan[1])));
            }
        }
        return page(list, c, 10);
    }

    // ---- ranks ----

    private static void rankRoutes(StandInServer s) {
        s.get("rank/star", c -> starRank(c, "beans"));
        s.get("rank/charm", c -> starRank(c, "feathers"));
        s.get("rank/feather", c -> starRank(c, "feathers"));
        s.get("rank/feather_top", c -> starRank(c, "feathers"));
        s.get("rank/song_order", c -> starRank(c, "songs"));
        s.get("rank/wealth", RoomApi::wealthRank);
        s.get("rank/user", RoomApi::wealthRank);
        s.get("rank/gift_star", c -> giftRank(c, false, c.rest.size() > 0 && "last".equals(c.rest.get(0))));
        s.get("rank/week_star", c -> giftRank(c, false, c.rest.size() > 0 && "last".equals(c.rest.get(0))));
        s.get("rank/super_star", c -> giftRank(c, true, false));
        s.get("rank/contribute", c -> {
            Store st = c.store();
            Store.User star = c.existingUser(c.segLong(0));
            Map<Long, Long> sums = new LinkedHashMap<Long, Long>();
            for (Store.Spend sp : st.spends) {
                if (sp.toId == star.id) {
                    sums.put(sp.userId, (sums.containsKey(sp.userId) ? sums.get(sp.userId) : 0) + sp.coins);
                }
            }
            List<Map.Entry<Long, Long>> rows = new ArrayList<Map.Entry<Long, Long>>(sums.entrySet());
            Collections.sort(rows, (a, b) -> Long.compare(b.getValue(), a.getValue()));
            List<J> list = new ArrayList<J>();
            for (Map.Entry<Long, Long> e : rows.subList(0, Math.min(10, rows.size()))) {
                Store.User u = st.user(e.getKey());
                list.add(new J().with("_id", u.id).with("nick_name", u.nickName).with("pic", u.pic)
                        .with("coin_spend_total", u.finance.coinSpendTotal).with("num", e.getValue())
                        .with("rank", list.size() + 1));
            }
            return ok().with("data", list);
        });
    }

    private static Object starRank(Call c, String metric) {
        Store s = c.store();
        List<J> list = new ArrayList<J>();
        for (long[] row : limit(s.starRank(metric, s.periodStart(c.seg(0))), c.num("size", 10))) {
            list.add(Views.user(s, s.user(row[0])));
        }
        return ok().with("data", list);
    }

    private static Object wealthRank(Call c) {
        Store s = c.store();
        List<J> list = new ArrayList<J>();
        for (long[] row : limit(s.spenders(0, s.periodStart(c.rest.isEmpty() ? "day" : c.seg(0))), c.num("size", 10))) {
            list.add(Views.user(s, s.user(row[0])));
        }
        return ok().with("data", list).with("page", 1).with("size", list.size()).with("count", list.size())
                .with("all_page", 1);
    }

    /** Week gifts (or special gifts for the super-star rank): this period in data, the one before in last_week_data. */
    private static Object giftRank(Call c, boolean wonder, boolean lastInData) {
        Store s = c.store();
        boolean month = wonder && c.rest.size() > 0 && "period".equals(c.rest.get(0));
        long start = s.periodStart(month ? "month" : "week");
        long before = month ? start - 30 * Store.DAY : start - 7 * Store.DAY;
        List<J> now = new ArrayList<J>();
        List<J> last = new ArrayList<J>();
        int size = c.num("size", 10);
        for (Store.Gift g : s.gifts.values()) {
            if (wonder ? g.wonder : g.week) {
                now.add(giftRankEntry(s, g, start, Long.MAX_VALUE, size));
                last.add(giftRankEntry(s, g, before, start, size));
            }
        }
        return ok().with("data", lastInData ? last : now).with("last_week_data", last);
    }

    private static J giftRankEntry(Store s, Store.Gift g, long from, long to, int size) {
        List<J> rows = new ArrayList<J>();
        for (long[] row : limit(s.giftStars(g.id, from, to), size)) {
            Store.User star = s.user(row[0]);
            Store.Room room = s.room(star.id);
            rows.add(new J().with("_id", room != null ? room.id : star.id).with("user_id", star.id)
                    .with("nick_name", star.nickName).with("pic", star.pic).with("live", room != null && room.live)
                    .with("finance", Views.finance(star.finance)).with("count", row[1]));
        }
        return new J().with("name", g.name).with("gift_pic_url", g.picUrl).with("star_limit", g.starLimit)
                .with("rank_list", rows);
    }
}

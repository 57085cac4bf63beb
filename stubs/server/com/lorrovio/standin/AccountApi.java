/*
 * Stand-in for the app's backend: accounts (login, register, passwords, mobile, profile, follows),
 * sign-in, tasks, records, tags, feedback and usage reports; and Sina Weibo's web sign-in, whose
 * return address (thirdlogin/sina) logs in the account its code names.
 */
package com.lorrovio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrovio.standin.StandInServer.Call;
import com.lorrovio.standin.StandInServer.Fail;
import com.lorrovio.standin.StandInServer.J;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.lorrovio.standin.StandInServer.BAD_CODE;
import static com.lorrovio.standin.StandInServer.BAD_PARAM;
import static com.lorrovio.standin.StandInServer.BAD_PASSWORD;
import static com.lorrovio.standin.StandInServer.DONE_ALREADY;
import static com.lorrovio.standin.StandInServer.NAME_TAKEN;
import static com.lorrovio.standin.StandInServer.NOT_FOUND;
import static com.lorrovio.standin.StandInServer.NO_USER;
import static com.lorrovio.standin.StandInServer.ok;
import static com.lorrovio.standin.StandInServer.page;

final class AccountApi {
    private static final String[] DAY_KEYS = {"one", "two", "three", "four", "five", "six", "seven"};
    // tasks the server itself advances (besides task/modify_status from the app)
    static final String TASK_BIND_MOBILE = "52";
    static final String TASK_RECHARGE = "53";
    static final String TASK_FOLLOW = "54";
    static final String TASK_GIFT = "55";

    private AccountApi() {
    }

    static void register(StandInServer s) {
        s.post("user/login", c -> login(c, c.str("username"), c.str("password")));
        s.root("POST", "login", c -> login(c, c.str("user_name"), c.str("password")));
        s.post("user/register", c -> registerByName(c, c.str("username"), c.str("password"), (int) c.lng("sex", 1)));
        s.root("POST", "register", c -> registerByName(c, c.str("user_name"), c.str("password"), 1));
        s.root("GET", "thirdlogin/sina", AccountApi::sinaLogin);
        s.post("user/register_mobile", AccountApi::registerByMobile);
        s.post("user/quick_register", c -> {
            String name = c.need("username");
            if (c.store().userByName(name) != null) {
                throw new Fail(NAME_TAKEN, "该账号已注册");
            }
            return ok("账号可用");
        });
        s.get("user/check_name", c -> {
            if (c.store().userByName(c.need("username")) == null) {
                throw new Fail(NO_USER, "账号不存在");
            }
            return ok("账号存在");
        });
        s.get("user/mobile_bound", c -> {
            Store.User u = c.store().userByName(c.need("username"));
            if (u == null) {
                throw new Fail(NO_USER, "账号不存在");
            }
            if (u.mobile == null || u.mobile.isEmpty()) {
                throw new Fail(NOT_FOUND, "未绑定手机");
            }
            return ok("已绑定手机");
        });
        s.post("sms/send_code", AccountApi::sendCode);
        s.post("user/bind_mobile", AccountApi::bindMobile);
        s.post("user/reset_password", AccountApi::resetPassword);
        s.post("user/modify_password", c -> {
            Store.User u = c.user();
            if (!u.password.equals(c.str("old_password"))) {
                throw new Fail(BAD_PASSWORD, "原密码错误");
            }
            u.password = checkPassword(c.need("new_password"));
            return ok("密码修改成功");
        });
        s.get("user/info", c -> ok().with("data", Views.me(c.store(), c.user())));
        s.post("user/update", AccountApi::updateInfo);
        s.get("user/archive", c -> ok().with("data", Views.user(c.store(), c.existingUser(c.segLong(0)))));
        s.post("user/vip_hiding", c -> {
            Store.User u = c.user();
            if (c.store().effectiveVip(u) != 2) {
                throw new Fail(StandInServer.FORBIDDEN, "至尊VIP才能开启隐身");
            }
            u.vipHiding = Boolean.parseBoolean(c.need("hiding"));
            return ok();
        });
        s.get("user/following", AccountApi::following);
        s.post("user/follow", c -> {
            Store.User u = c.user();
            Store.User star = c.existingUser(c.lng("star_id"));
            if (!star.isStar() || star.id == u.id) {
                throw new Fail(BAD_PARAM, "不能关注该用户");
            }
            if (u.following.contains(star.id)) {
                return ok("已关注");
            }
            u.following.add(star.id);
            c.store().taskProgress(u, TASK_FOLLOW);
            return ok("关注成功");
        });
        s.post("user/unfollow", c -> {
            Store.User u = c.user();
            u.following.remove(Long.valueOf(c.lng("star_id")));
            return ok("已取消关注");
        });
        s.get("user/is_following", c -> ok().with("data",
                new J().with("following", c.user().following.contains(c.lng("star_id")))));
        s.get("user/horn", c -> {
            Store.User u = c.user();
            return ok().with("data", new J().with("_id", u.id).with("horn", u.horn));
        });
        s.post("user/share", c -> {
            Store.User u = c.user();
            c.store().shares.add(record("user_id", String.valueOf(u.id), "channel", c.need("channel"),
                    "expire_time", c.str("expire_time")));
            return ok("分享成功");
        });
        s.post("user/record_login", c -> {
            c.store().taskProgress(c.user(), "51");
            return ok();
        });
        s.root("POST", "user/android_pic", AccountApi::uploadPicture);
        s.post("user/android_pic", AccountApi::uploadPicture);

        s.get("sign/list", c -> ok().with("data", signList(c.store(), c.user())));
        s.get("sign/list_unlogin", c -> ok().with("data", new J().with("tasks", signDays(c.store()))));
        s.post("sign/sign", AccountApi::sign);

        s.get("task/list", c -> ok().with("data", new J().with("tasks", tasks(c.store(), c.user()))));
        s.get("task/count", c -> {
            Store.User u = c.userOrNull();
            int n = 0;
            for (Store.Task t : c.store().tasks) {
                if (u == null || !c.store().taskDone(u, t)) {
                    n++;
                }
            }
            return ok().with("data", n);
        });
        s.get("task/current", c -> {
            Store.User u = c.userOrNull();
            for (Store.Task t : sortedTasks(c.store())) {
                if (u == null || !c.store().taskDone(u, t)) {
                    return ok().with("data", new J().with("_id", t.id));
                }
            }
            throw new Fail(NOT_FOUND, "任务都已完成");
        });
        s.post("task/modify_status", c -> {
            c.store().taskProgress(c.user(), c.need("task_id"));
            return ok();
        });
        s.post("task/complete_guide", c -> {
            Store.User u = c.user();
            Store.Task t = c.store().task(c.need("task_id"));
            if (t == null) {
                throw new Fail(NOT_FOUND, "任务不存在");
            }
            if (!c.store().taskDone(u, t)) {
                throw new Fail(BAD_PARAM, "任务还没有完成");
            }
            if (!u.taskTaken.add(String.valueOf(t.id))) {
                throw new Fail(DONE_ALREADY, "奖励已经领过了");
            }
            c.store().addCoins(u, t.coin);
            return ok("领取成功");
        });

        s.post("exchange/coin", c -> {
            Store.User u = c.user();
            long coin = c.lng("coin");
            String code = c.store().authCodes.get(u.id);
            if (code == null || !code.equalsIgnoreCase(c.str("auth_code"))) {
                throw new Fail(BAD_CODE, "验证码错误");
            }
            if (coin <= 0) {
                throw new Fail(BAD_PARAM, "兑换数量不对");
            }
            if (u.finance.beanCount < coin) {
                throw new Fail(StandInServer.COIN_NOT_ENOUGH, "金豆不足");
            }
            u.finance.beanCount -= coin;
            c.store().addCoins(u, coin);
            Store.Exchange e = new Store.Exchange();
            e.userId = u.id;
            e.time = c.store().now();
            e.coin = coin;
            c.store().exchanges.add(e);
            c.store().authCodes.remove(u.id);
            return ok("兑换成功");
        });
        s.get("exchange/records", c -> {
            Store.User u = c.user();
            List<J> list = new ArrayList<J>();
            for (Store.Exchange e : c.store().exchanges) {
                if (e.userId == u.id) {
                    list.add(0, new J().with("exchange", e.coin).with("timestamp", String.valueOf(e.time)));
                }
            }
            return page(list, c, 20);
        });
        // the pay record lists credited orders only (the app shows each as coins got)
        s.get("record/pay", c -> recharges(c, 1));
        s.get("record/recharge", c -> recharges(c, c.num("transaction_status", 0)));
        s.get("record/lottery", AccountApi::lottery);
        s.get("record/spend", AccountApi::spends);
        s.get("exchange/auth_code", c -> {
            Store.User u = c.store().userByToken(c.seg(0));
            if (u == null) {
                throw new Fail(StandInServer.TOKEN_EXPIRED, "登录已过期，请重新登录");
            }
            String code = String.valueOf(1000 + c.store().random.nextInt(9000));
            c.store().authCodes.put(u.id, code);
            return codePicture(code);
        });

        s.get("tag/all", c -> {
            Map<String, String> tags = c.store().tags.get(c.seg(0));
            if (tags == null) {
                throw new Fail(NOT_FOUND, "没有这类标签");
            }
            return ok().with("data", tags);
        });
        s.get("tag/star", c -> {
            Store.User star = c.existingUser(c.segLong(0));
            List<J> tags = new ArrayList<J>();
            for (Map.Entry<String, Integer> e : star.tagVotes.entrySet()) {
                tags.add(new J().with("key", e.getKey()).with("value", e.getValue()));
            }
            return ok().with("data", new J().with("_id", star.id).with("priv", star.priv).with("sex", star.sex)
                    .with("tags", tags));
        });
        s.post("tag/vote", c -> {
            c.user();
            Store.User star = c.existingUser(c.lng("star_id"));
            String tag = c.need("tag_id");
            if (!star.isStar() || !c.store().tags.get("2").containsKey(tag)) {
                throw new Fail(BAD_PARAM, "标签不存在");
            }
            Integer n = star.tagVotes.get(tag);
            star.tagVotes.put(tag, n == null ? 1 : n + 1);
            return ok("投票成功");
        });

        s.get("oauth/wechat_token", c -> {
            String code = c.need("code");
            c.need("appid");
            // Unlike WeChat's own code exchange, which asks WeChat's server and also returns
            // expires_in and refresh_token, this answers at once with only a token and openid made
            // from hash codes of the code and appid, so the same code always gives the same
            // openid.
            return ok().with("access_token", "wx" + Integer.toHexString(code.hashCode()))
                    .with("openid", "o" + Integer.toHexString((code + c.str("appid")).hashCode()));
        });
        s.post("stat/action", c -> {
            c.store().actions.add(record("user_id", c.str("user_id"), "action", c.need("action"),
                    "extra", c.str("extra"), "client_id", c.str("client_id")));
            return ok();
        });
        s.post("public/feedback", c -> {
            c.store().feedback.add(record("contact", c.str("contact"), "content", c.need("content"),
                    "device", c.str("device")));
            return ok("感谢您的反馈");
        });
        s.post("chat/private", c -> {
            Store.User u = c.user();
            c.existingUser(c.lng("to_user_id"));
            c.store().privateChats.add(record("from", String.valueOf(u.id), "to", c.str("to_user_id"),
                    "room_id", c.str("room_id"), "content", c.need("content")));
            return ok();
        });
    }

    static Map<String, String> record(String... keyValues) {
        Map<String, String> map = new java.util.LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    // ---- login / register ----

    private static Object login(Call c, String name, String password) {
        if (name == null || password == null) {
            throw new Fail(BAD_PARAM, "请输入账号和密码");
        }
        Store.User u = c.store().userByName(name);
        if (u == null) {
            throw new Fail(NO_USER, "账号不存在");
        }
        if (!u.password.equals(password)) {
            throw new Fail(BAD_PASSWORD, "密码错误");
        }
        return userResult(c.store(), u, c.store().login(u));
    }

    /** sdk.usersystem.UserResult: the account with its new access token. */
    static J userResult(Store s, Store.User u, String token) {
        long birthday = 0;
        if (u.birthday != null) {
            try {
                birthday = new SimpleDateFormat("yyyy-MM-dd").parse(u.birthday).getTime();
            } catch (ParseException e) {
                birthday = 0;
            }
        }
        return ok("登录成功").with("data", new J().with("_id", u.id).with("access_token", token)
                .with("user_name", u.userName).with("nick_name", u.nickName).with("pic", u.pic)
                .with("cover_url", u.coverUrl).with("sex", u.sex).with("birthday", birthday));
    }

    /**
     * Where the weibo authorize page sends the user back (redirect_uri) with a code, here standing
     * for the weibo account: its account here (made on first use) is logged in, and the page hands
     * the result to the app's sign-in page through its "UserSystem" bridge.
     */
    private static Object sinaLogin(Call c) {
        String name = "sina_" + c.need("code");
        Store.User u = c.store().userByName(name);
        if (u == null) {
            u = c.store().addUser(name, Long.toHexString(c.store().random.nextLong()), "微博用户", 1);
        }
        String json = new com.google.gson.Gson().toJson(userResult(c.store(), u, c.store().login(u))).replace("{base}", c.base);
        return ("<html><body><script>UserSystem.setUserInfo('" + json.replace("\\", "\\\\").replace("'", "\\'")
                + "');</script></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static String checkPassword(String password) {
        if (password == null || password.length() < 6) {
            throw new Fail(BAD_PARAM, "密码至少6位");
        }
        return password;
    }

    private static Object registerByName(Call c, String name, String password, int sex) {
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(BAD_PARAM, "请输入账号");
        }
        checkPassword(password);
        if (c.store().userByName(name) != null) {
            throw new Fail(NAME_TAKEN, "该账号已注册");
        }
        Store.User u = c.store().addUser(name.trim(), password, name.trim(), sex);
        return userResult(c.store(), u, c.store().login(u));
    }

    private static void checkCode(Call c, String mobile) {
        String code = c.need("code");
        if (mobile == null || !code.equals(c.store().smsCodes.get(mobile))) {
            throw new Fail(BAD_CODE, "验证码错误");
        }
        c.store().smsCodes.remove(mobile);
    }

    private static Object registerByMobile(Call c) {
        String mobile = c.need("mobile");
        String password = checkPassword(c.need("password"));
        if (!password.equals(c.str("repeat_password"))) {
            throw new Fail(BAD_PARAM, "两次输入的密码不一致");
        }
        String name = c.str("username") != null ? c.str("username") : mobile;
        if (c.store().userByName(mobile) != null || c.store().userByName(name) != null) {
            throw new Fail(NAME_TAKEN, "该手机号已注册");
        }
        checkCode(c, mobile);
        Store.User u = c.store().addUser(name, password, name, 1);
        u.mobile = mobile;
        return ok("注册成功");
    }

    private static Object sendCode(Call c) {
        String mobile = c.need("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(BAD_PARAM, "手机号格式不正确");
        }
        String name = c.str("username");
        String type = c.need("type");
        Store.User owner = c.store().userByName(mobile);
        if ("1".equals(type)) {
            Store.User u = c.store().userByName(name);
            if (u == null) {
                throw new Fail(NO_USER, "账号不存在");
            }
            if (!mobile.equals(u.mobile)) {
                throw new Fail(BAD_PARAM, "手机号与账号绑定的手机不一致");
            }
        } else if (owner != null) {
            throw new Fail(NAME_TAKEN, "该手机号已被使用");
        }
        String code = String.valueOf(100000 + c.store().random.nextInt(900000));
        c.store().smsCodes.put(mobile, code);
        if (name != null) {
            c.store().smsTargets.put(name.toLowerCase(), mobile);
        }
        return ok("验证码已发送");
    }

    private static Object bindMobile(Call c) {
        String name = c.need("username");
        Store.User u = c.store().userByName(name);
        if (u == null) {
            u = c.existingUser(c.lng("user_id"));
        }
        if (!u.password.equals(c.str("password"))) {
            throw new Fail(BAD_PASSWORD, "密码错误");
        }
        String mobile = c.store().smsTargets.get(name.toLowerCase());
        if (mobile == null) {
            throw new Fail(BAD_CODE, "请先获取验证码");
        }
        checkCode(c, mobile);
        u.mobile = mobile;
        c.store().taskProgress(u, TASK_BIND_MOBILE);
        return ok("绑定成功");
    }

    private static Object resetPassword(Call c) {
        Store.User u = c.store().userByName(c.need("username"));
        if (u == null) {
            throw new Fail(NO_USER, "账号不存在");
        }
        String password = checkPassword(c.need("password"));
        if (!password.equals(c.str("repeat_password"))) {
            throw new Fail(BAD_PARAM, "两次输入的密码不一致");
        }
        checkCode(c, u.mobile);
        u.password = password;
        c.store().logoutEverywhere(u);
        return ok("密码重置成功");
    }

    // ---- profile ----

    private static Object updateInfo(Call c) {
        Store.User u = c.user();
        JsonObject info;
        try {
            info = JsonParser.parseString(c.need("info")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(BAD_PARAM, "资料格式不对");
        }
        if (info.has("nick_name")) {
            String nick = info.get("nick_name").getAsString().trim();
            if (nick.isEmpty() || nick.length() > 16) {
                throw new Fail(BAD_PARAM, "昵称长度不对");
            }
            for (String w : c.store().sensitiveWords) {
                if (nick.contains(w)) {
                    throw new Fail(30423, "昵称含有敏感词");
                }
            }
            u.nickName = nick;
        }
        if (info.has("sex")) {
            u.sex = info.get("sex").getAsInt();
        }
        if (info.has("pic")) {
            u.pic = text(info, "pic");
        }
        if (info.has("location")) {
            u.location = text(info, "location");
        }
        if (info.has("birthday")) {
            u.birthday = text(info, "birthday");
        }
        if (info.has("qianming")) {
            u.qianming = text(info, "qianming");
        }
        if (info.has("constellation")) {
            u.constellation = info.get("constellation").getAsInt();
        }
        if (info.has("stature")) {
            u.stature = info.get("stature").getAsInt();
        }
        if (info.has("emotion")) {
            u.emotion = info.get("emotion").getAsInt();
        }
        if (info.has("labels") && info.get("labels").isJsonArray()) {
            JsonArray labels = info.getAsJsonArray("labels");
            u.labels.clear();
            for (JsonElement e : labels) {
                u.labels.add(e.getAsString());
            }
        }
        return ok("资料已保存");
    }

    private static String text(JsonObject o, String key) {
        return o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static Object uploadPicture(Call c) {
        Store.User u = c.store().userByToken(c.seg(0));
        if (u == null) {
            throw new Fail(StandInServer.TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        if (c.body.length == 0) {
            throw new Fail(BAD_PARAM, "没有图片");
        }
        String path = "files/pic/" + u.id + "_" + c.store().newId() + ".jpg";
        c.store().files.put(path, c.body);
        u.pic = "{base}/" + path;
        return ok().with("data", new J().with("pic_url", u.pic));
    }

    private static Object following(Call c) {
        Store s = c.store();
        Store.User u = c.user();
        List<J> list = new ArrayList<J>();
        for (long id : u.following) {
            Store.User star = s.user(id);
            Store.Room room = s.room(id);
            if (star == null || room == null) {
                continue;
            }
            list.add(new J()
                    .with("user", new J().with("_id", star.id).with("nick_name", star.nickName).with("pic", star.pic)
                            .with("finance", Views.finance(star.finance)).with("star", Views.star(s, star)))
                    .with("room", new J().with("_id", room.id).with("xy_star_id", room.starId)
                            .with("pic_url", room.coverUrl).with("live", room.live)
                            .with("visitor_count", room.live ? room.visitorCount : 0)
                            .with("followers", s.followers(star.id)).with("found_time", room.foundTime)));
        }
        return ok().with("data", new J().with("star_info_list", list));
    }

    // ---- sign-in ----

    /** {days of the current 7-day round already signed, 1 if today is signed}. */
    static int[] signState(Store s, Store.User u) {
        long now = s.now();
        boolean today = u.signDays.contains(s.day(now));
        int streak = 0;
        long day = today ? now : now - Store.DAY;
        while (u.signDays.contains(s.day(day))) {
            streak++;
            day -= Store.DAY;
        }
        int shown = today ? (streak - 1) % 7 + 1 : streak % 7;
        return new int[]{shown, today ? 1 : 0};
    }

    static J signList(Store s, Store.User u) {
        int[] state = signState(s, u);
        J data = new J().with("sign", state[1]);
        for (int i = 0; i < 7 && i < s.signRewards.size(); i++) {
            Store.SignDay d = s.signRewards.get(i);
            data.with(DAY_KEYS[i], new J().with("_id", d.taskId).with("taskstatus", i < state[0] ? 1 : 0)
                    .with("awardname", d.awardName).with("lpicture", d.pic));
        }
        return data;
    }

    /** The seven sign-in days for a visitor, as tasks whose _id is the day number. */
    private static List<J> signDays(Store s) {
        List<J> list = new ArrayList<J>();
        for (int i = 0; i < 7 && i < s.signRewards.size(); i++) {
            Store.SignDay d = s.signRewards.get(i);
            list.add(new J().with("_id", i + 1).with("task_name", "第" + (i + 1) + "天签到").with("award_name", d.awardName)
                    .with("task_pic_light_url", d.pic).with("task_status", 0).with("get_status", 0).with("sort", i + 1));
        }
        return list;
    }

    private static Object sign(Call c) {
        Store s = c.store();
        Store.User u = c.user();
        int[] state = signState(s, u);
        if (state[1] == 1) {
            throw new Fail(DONE_ALREADY, "今天已经签过到了，明天再来吧");
        }
        int next = state[0] + 1;
        if (c.str("day") != null && c.lng("day") != next) {
            throw new Fail(BAD_PARAM, "今天是第" + next + "天签到");
        }
        Store.SignDay reward = s.signRewards.get(next - 1);
        if (c.str("task_id") != null && !reward.taskId.equals(c.str("task_id"))) {
            throw new Fail(BAD_PARAM, "签到项不对");
        }
        u.signDays.add(s.day(s.now()));
        s.addCoins(u, reward.coin);
        return ok("签到成功，获得" + reward.awardName).with("data", signList(s, u));
    }

    // ---- tasks ----

    static List<Store.Task> sortedTasks(Store s) {
        List<Store.Task> list = new ArrayList<Store.Task>(s.tasks);
        Collections.sort(list, (a, b) -> Integer.compare(a.sort, b.sort));
        return list;
    }

    private static List<J> tasks(Store s, Store.User u) {
        List<J> list = new ArrayList<J>();
        for (Store.Task t : sortedTasks(s)) {
            Integer count = u == null ? null : u.taskCount.get(String.valueOf(t.id));
            boolean done = u != null && s.taskDone(u, t);
            list.add(new J().with("_id", t.id).with("task_name", t.taskName).with("task_content", t.taskContent)
                    .with("award_name", t.awardName).with("task_pic_light_url", t.picUrl)
                    .with("task_status", done ? 1 : 0)
                    .with("get_status", u != null && u.taskTaken.contains(String.valueOf(t.id)) ? 1 : 0)
                    .with("url_type", t.urlType).with("task_count", count == null ? 0 : Math.min(count, t.total))
                    .with("task_total", t.total).with("sort", t.sort));
        }
        return list;
    }

    // ---- records ----

    private static boolean inTime(Call c, long time) {
        long start = c.lng("start_time", 0);
        long end = c.lng("end_time", 0);
        return (start == 0 || time >= start) && (end == 0 || time <= end);
    }

    /** Recharge orders of the user; status 0 all, 1 paid, 2 waiting for payment. */
    private static Object recharges(Call c, int status) {
        Store.User u = c.user();
        List<J> list = new ArrayList<J>();
        for (Store.Recharge r : c.store().recharges) {
            boolean match = status == 0 || (status == 1) == (r.status == 1);
            if (r.userId == u.id && match && inTime(c, r.time)) {
                list.add(0, new J().with("_id", r.id).with("coin", r.coin).with("user_id", u.id).with("to_id", u.id)
                        .with("to_name", u.nickName).with("timestamp", r.time).with("rid", r.id).with("cny", r.cny)
                        .with("via", r.via).with("via_desc", r.viaDesc).with("buyer_email", u.userName)
                        .with("qd", r.status == 1 ? "paid" : "waiting"));
            }
        }
        return page(list, c, 20);
    }

    /** The auth code as a small PNG picture. */
    private static byte[] codePicture(String code) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 96, 48);
        g.setColor(java.awt.Color.DARK_GRAY);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 28));
        g.drawString(code, 10, 36);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static final String[][] SPEND_TYPES = {{"gift", "send_gift"}, {"song", "song"}, {"guard", "buy_guard"},
            {"horn", "broadcast"}, {"vip", "buy_vip"}, {"sofa", "grab_sofa"}, {"mount", "buy_mount"}, {"reward", "reward"}};

    /** The user's coin spends (SpendRecordInfo), newest first. */
    private static Object spends(Call c) {
        Store s = c.store();
        Store.User u = c.user();
        List<J> list = new ArrayList<J>();
        for (int i = 0; i < s.spends.size(); i++) {
            Store.Spend sp = s.spends.get(i);
            if (sp.userId != u.id || !inTime(c, sp.time)) {
                continue;
            }
            String type = sp.kind;
            for (String[] t : SPEND_TYPES) {
                if (t[0].equals(sp.kind)) {
                    type = t[1];
                }
            }
            Store.User star = s.user(sp.toId);
            Store.Gift g = "gift".equals(sp.kind) ? s.gifts.get(sp.giftId) : null;
            J data = new J().with("count", sp.count).with("xy_star_id", sp.toId)
                    .with("xy_nick", star != null ? star.nickName : "").with("to_priv", star != null ? String.valueOf(star.priv) : "")
                    .with("song_name", "song".equals(sp.kind) ? sp.note : null).with("earned", sp.win);
            if (g != null) {
                data.with("_id", g.id).with("name", g.name).with("coin_price", g.coinPrice).with("category_id", g.categoryId);
            }
            list.add(0, new J().with("_id", "S" + i).with("type", type).with("cost", sp.coins)
                    .with("room", sp.roomId).with("star_name", star != null ? star.nickName : "")
                    .with("live", "vip".equals(sp.kind) ? String.valueOf(sp.count) : "").with("timestamp", sp.time)
                    .with("via", "coin")
                    .with("session", new J().with("_id", String.valueOf(u.id)).with("nick_name", u.nickName)
                            .with("pic", u.pic).with("priv", String.valueOf(u.priv))
                            .with("spend", String.valueOf(u.finance.coinSpendTotal))
                            .with("bean_count_total", String.valueOf(u.finance.beanCountTotal))
                            .with("type", "vip".equals(sp.kind) ? sp.note : null).with("data", data)));
        }
        list.sort((a, b) -> Long.compare((Long) b.get("timestamp"), (Long) a.get("timestamp")));
        return page(list, c, 20);
    }

    /** Lucky gifts the user sent and what each won. */
    private static Object lottery(Call c) {
        Store s = c.store();
        Store.User u = c.user();
        List<J> list = new ArrayList<J>();
        for (Store.Spend sp : s.spends) {
            Store.Gift g = s.gifts.get(sp.giftId);
            if (sp.userId != u.id || g == null || !g.luck || !inTime(c, sp.time)) {
                continue;
            }
            Store.User star = s.user(sp.toId);
            list.add(0, new J()
                    .with("_id", new J().with("time", sp.time).with("timeSecond", sp.time / 1000).with("timestamp", sp.time / 1000))
                    .with("timestamp", sp.time).with("got", sp.win).with("room", sp.roomId)
                    .with("power", g.coinPrice == 0 ? 0 : sp.win / g.coinPrice)
                    .with("session", new J().with("_id", String.valueOf(u.id)).with("nick_name", u.nickName)
                            .with("pic", u.pic).with("priv", String.valueOf(u.priv))
                            .with("spend", String.valueOf(u.finance.coinSpendTotal))
                            .with("bean_count_total", String.valueOf(u.finance.beanCountTotal))
                            .with("data", new J().with("_id", g.id).with("name", g.name).with("count", sp.count)
                                    .with("category_id", g.categoryId).with("coin_price", g.coinPrice)
                                    .with("earned", sp.win).with("xy_star_id", sp.toId)
                                    .with("xy_nick", star != null ? star.nickName : "").with("to_priv", "2"))));
        }
        return page(list, c, 20);
    }
}

/*
 * Stand-in for the app's backend: the in-memory store behind StandInServer. It is loaded from the
 * seed file (seed.json, snake_case keys) and changed only by the requests the server answers.
 * Tests read it directly (public fields, small lookups) to check what a request did.
 */
package com.lorrovio.standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.annotations.SerializedName;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {
    public static final long DAY = 24L * 60 * 60 * 1000;
    public static final long MONTH = 30 * DAY;
    /** Star level thresholds (beans received), the same table the app shows star badges by. */
    private static final long[] STAR_LEVELS = {5000, 20000, 50000, 90000, 150000, 250000, 400000, 600000,
            1000000, 1500000, 2200000, 3000000, 4000000, 5000000, 6000000, 8000000, 10000000};

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping()
            .create();

    public static class Finance {
        public long coinCount;
        public long coinSpendTotal;
        public long beanCount;
        public long beanCountTotal;
        public int featherCount;
        public long featherReceiveTotal;
    }

    public static class User {
        public long id;
        public String userName;
        public String password;
        public String mobile;
        public String nickName;
        public String pic;
        public String coverUrl;
        public int sex;
        /** 1 user, 2 star, 3 operator. */
        public int priv = 1;
        /** 0 none, 1 common, 2 super, 3 trial; only counts while vipExpires lies ahead. */
        public int vip;
        public long vipExpires;
        public boolean vipHiding;
        public Finance finance = new Finance();
        public String location;
        public String birthday;
        public String qianming;
        public int constellation = -1;
        public int stature = -1;
        public int emotion;
        public int visiterCount;
        public List<String> labels = new ArrayList<String>();
        public List<Long> following = new ArrayList<Long>();
        /** mount id -> expiry (ms). */
        public Map<String, Long> car = new LinkedHashMap<String, Long>();
        public long currMount;
        /** bag gift id -> count. */
        public Map<String, Long> bag = new LinkedHashMap<String, Long>();
        public long horn;
        /** days signed, yyyy-MM-dd. */
        public List<String> signDays = new ArrayList<String>();
        /** task id -> progress count. */
        public Map<String, Integer> taskCount = new LinkedHashMap<String, Integer>();
        /** task ids whose award was taken. */
        public Set<String> taskTaken = new LinkedHashSet<String>();
        /** star tags: tag id -> votes. */
        public Map<String, Integer> tagVotes = new LinkedHashMap<String, Integer>();
        public Set<String> noviceBought = new LinkedHashSet<String>();
        public long createdAt;
        // seed only: days left on the mounts / VIP
        Map<String, Integer> carDays;
        int vipDays;

        public boolean isStar() {
            return priv == 2;
        }

        public Room room(Store store) {
            return store.rooms.get(id);
        }
    }

    public static class SongOrder {
        public long userId;
        public String nickName;
        public String songName;
        public long timestamp;
        /** 0 waiting, 1 agreed, 2 refused. */
        public int status;
    }

    public static class Room {
        public long id;
        public long starId;
        public boolean live;
        /** category for the plaza tabs (room/list type). */
        public int type;
        public int visitorCount;
        public int levelWeight = 100;
        public boolean recommend;
        public String coverUrl;
        public String greetings;
        public String message;
        public long leaveMessageTime;
        public long songPrice;
        public long liveStart;
        public long foundTime;
        public List<Long> admins = new ArrayList<Long>();
        public List<String> songs = new ArrayList<String>();
        public List<SongOrder> orderedSongs = new ArrayList<SongOrder>();
        /** seat (1..4) -> {user id, coins paid}. */
        public Map<Integer, long[]> sofas = new LinkedHashMap<Integer, long[]>();
        /** guard (super fan) user id -> expiry. */
        public Map<Long, Long> guards = new LinkedHashMap<Long, Long>();
        /** user id -> kicked / muted until (ms). */
        public Map<Long, Long> kicked = new HashMap<Long, Long>();
        public Map<Long, Long> muted = new HashMap<Long, Long>();
        // seed only
        int liveHoursAgo;
        int foundDaysAgo;
    }

    public static class Gift {
        public long id;
        public String name;
        public String picUrl;
        public long coinPrice;
        public long categoryId;
        public boolean hot;
        @SerializedName("new")
        public boolean isNew;
        public boolean star;
        public boolean luck;
        /** 1 = bag only (hidden in the shop). */
        public int bagShow;
        public long animateTimestamp;
        /** counted for the weekly gift-star ranks. */
        public boolean week;
        public int starLimit;
        /** "wonder" (special) gift: marquee and history of special gifts. */
        public boolean wonder;
    }

    public static class Category {
        public long id;
        public String name;
    }

    public static class Mount {
        public long id;
        public String name;
        public String picUrl;
        public long price;
        public long priceRenew;
        /** "2" = cannot be bought again. */
        public String cat;
        public boolean marketshow;
        public long animateTimestamp;
        /** What the effect package's settings give its frames (the app's ZuoJia "effects"). */
        public int effects;
    }

    /** One coin spend (gift, sofa, song, horn, guard, vip, mount, reward); toId 0 when no star earns. */
    public static class Spend {
        public long time;
        public long userId;
        public long toId;
        public long roomId;
        public String kind;
        public long giftId;
        public long count;
        public long coins;
        public long win;
        /** song name (song), "renew" / "donate" (vip). */
        public String note;
        int daysAgo;
    }

    public static class Feather {
        public long time;
        public long fromId;
        public long toId;
    }

    public static class Recharge {
        public String id;
        public long userId;
        public long time;
        public long coin;
        public int cny;
        public String via;
        public String viaDesc;
        /** 0 waiting for payment, 1 paid. */
        public int status;
        int daysAgo;
    }

    /** The app version the backend publishes; its file is files/app/<version code>.apk. */
    public static class AppVersion {
        public int versionCode;
        public String versionName;
        public String notes;
    }

    public static class Exchange {
        public long userId;
        public long time;
        public long coin;
    }

    public static class Comment {
        public long id;
        public long videoId;
        public long senderId;
        public long receiverId;
        public String content;
        public long time;
        int hoursLater;
    }

    public static class Video {
        public long id;
        public long authorId;
        public String title;
        public String des;
        public String imgUrl;
        public String thirdPartyId;
        public int type;
        public int length;
        public long size;
        public long createTime;
        public long playCnt;
        public long redirectCnt;
        public boolean goodVoice;
        public boolean commentVoice;
        public Set<Long> praisedBy = new LinkedHashSet<Long>();
        public List<Comment> comments = new ArrayList<Comment>();
        int daysAgo;
    }

    public static class SignDay {
        public String taskId;
        public String awardName;
        public String pic;
        public long coin;
    }

    public static class Task {
        public int id;
        public String taskName;
        public String taskContent;
        public String awardName;
        public String picUrl;
        public long coin;
        public int urlType;
        public int total = 1;
        public int sort;
    }

    public static class VipGoods {
        public int goodsId;
        public int months;
        public long price;
    }

    public static class StarTask {
        public long startTime;
        public long endTime;
        /** gift id -> count needed to go up one level. */
        public Map<String, Long> gifts = new LinkedHashMap<String, Long>();
        int startDaysAgo;
        int endDaysAhead;
    }

    // ---- data ----
    public final Map<Long, User> users = new LinkedHashMap<Long, User>();
    public final Map<Long, Room> rooms = new LinkedHashMap<Long, Room>();
    public final Map<Long, Gift> gifts = new LinkedHashMap<Long, Gift>();
    public final List<Category> giftCategories = new ArrayList<Category>();
    public final Map<Long, Mount> mounts = new LinkedHashMap<Long, Mount>();
    public final List<VipGoods> vipGoods = new ArrayList<VipGoods>();
    public long superFansPrice;
    public long hornPrice;
    public long feathersMax;
    public AppVersion appVersion;
    public final List<Spend> spends = new ArrayList<Spend>();
    public final List<Feather> feathers = new ArrayList<Feather>();
    public final List<Recharge> recharges = new ArrayList<Recharge>();
    public final List<Exchange> exchanges = new ArrayList<Exchange>();
    public final Map<Long, Video> videos = new LinkedHashMap<Long, Video>();
    public final List<SignDay> signRewards = new ArrayList<SignDay>();
    public final List<Task> tasks = new ArrayList<Task>();
    public StarTask starTask;
    public List<String> firstRechargeAward = new ArrayList<String>();
    public List<String> novicePackages = new ArrayList<String>();
    /** served as they are ({base} becomes this server's address). */
    public List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> roomBanners = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> informs = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> properties = new ArrayList<Map<String, Object>>();
    public List<String> keyWords = new ArrayList<String>();
    public List<String> sensitiveWords = new ArrayList<String>();
    /** tag kind ("2" star tags, "3" user tags) -> tag id -> name. */
    public Map<String, Map<String, String>> tags = new LinkedHashMap<String, Map<String, String>>();

    // ---- what requests leave behind ----
    /** access token -> user id. */
    public final Map<String, Long> tokens = new HashMap<String, Long>();
    /** user id -> code shown by the last exchange/auth_code picture. */
    public final Map<Long, String> authCodes = new HashMap<Long, String>();
    /** mobile -> last code sent to it. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();
    /** user name -> mobile the last code for that account went to. */
    public final Map<String, String> smsTargets = new HashMap<String, String>();
    public final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> actions = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> shares = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> privateChats = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> broadcasts = new ArrayList<Map<String, String>>();
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** Added to the clock, so tests can move to another day. */
    public long clockOffset;
    private long nextId = 90000001L;
    final Random random = new Random(7);

    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public long newId() {
        return nextId++;
    }

    // ---- seed ----
    private static class Seed {
        List<User> users;
        List<Room> rooms;
        List<Gift> gifts;
        List<Category> giftCategories;
        List<Mount> mounts;
        List<VipGoods> vipGoods;
        long superFansPrice;
        long hornPrice;
        long feathersMax;
        AppVersion appVersion;
        List<Spend> spends;
        List<Recharge> recharges;
        List<Video> videos;
        List<SignDay> signRewards;
        List<Task> tasks;
        StarTask starTask;
        List<String> firstRechargeAward;
        List<String> novicePackages;
        List<Map<String, Object>> banners;
        List<Map<String, Object>> roomBanners;
        List<Map<String, Object>> informs;
        List<Map<String, Object>> properties;
        List<String> keyWords;
        List<String> sensitiveWords;
        Map<String, Map<String, String>> tags;
    }

    public static Store load(String seedPath) {
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), StandardCharsets.UTF_8)) {
            return fromSeed(GSON.fromJson(in, Seed.class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read seed " + seedPath, e);
        }
    }

    private static Store fromSeed(Seed seed) {
        Store s = new Store();
        long now = s.now();
        for (User u : seed.users) {
            if (u.finance == null) {
                u.finance = new Finance();
            }
            if (u.carDays != null) {
                for (Map.Entry<String, Integer> e : u.carDays.entrySet()) {
                    u.car.put(e.getKey(), now + e.getValue() * DAY);
                }
            }
            if (u.vipDays != 0) {
                u.vipExpires = now + u.vipDays * DAY;
            }
            u.createdAt = now - 100 * DAY;
            s.users.put(u.id, u);
        }
        for (Room r : seed.rooms) {
            r.liveStart = r.live ? now - r.liveHoursAgo * 3600000L : 0;
            r.foundTime = now - r.foundDaysAgo * DAY;
            s.rooms.put(r.id, r);
        }
        for (Gift g : seed.gifts) {
            s.gifts.put(g.id, g);
        }
        s.giftCategories.addAll(seed.giftCategories);
        for (Mount m : seed.mounts) {
            s.mounts.put(m.id, m);
        }
        s.vipGoods.addAll(seed.vipGoods);
        s.superFansPrice = seed.superFansPrice;
        s.hornPrice = seed.hornPrice;
        s.feathersMax = seed.feathersMax;
        s.appVersion = seed.appVersion;
        for (Spend sp : seed.spends) {
            sp.time = now - sp.daysAgo * DAY - 60000L;
            sp.coins = sp.coins != 0 ? sp.coins : s.gifts.get(sp.giftId).coinPrice * sp.count;
            s.spends.add(sp);
        }
        for (Recharge r : seed.recharges) {
            r.time = now - r.daysAgo * DAY;
            s.recharges.add(r);
        }
        for (Video v : seed.videos) {
            v.createTime = now - v.daysAgo * DAY;
            for (Comment m : v.comments) {
                m.id = s.newId();
                m.videoId = v.id;
                m.time = v.createTime + m.hoursLater * 3600000L;
            }
            s.videos.put(v.id, v);
        }
        s.signRewards.addAll(seed.signRewards);
        s.tasks.addAll(seed.tasks);
        s.starTask = seed.starTask;
        s.starTask.startTime = now - s.starTask.startDaysAgo * DAY;
        s.starTask.endTime = now + s.starTask.endDaysAhead * DAY;
        s.firstRechargeAward = seed.firstRechargeAward;
        s.novicePackages = seed.novicePackages;
        s.banners = seed.banners;
        s.roomBanners = seed.roomBanners;
        s.informs = seed.informs;
        s.properties = seed.properties;
        s.keyWords = seed.keyWords;
        s.sensitiveWords = seed.sensitiveWords;
        s.tags = seed.tags;
        return s;
    }

    // ---- lookups ----
    public User user(long id) {
        return users.get(id);
    }

    /** By login name or bound mobile. */
    public User userByName(String name) {
        if (name == null) {
            return null;
        }
        for (User u : users.values()) {
            if (name.equalsIgnoreCase(u.userName) || name.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public Room room(long id) {
        return rooms.get(id);
    }

    public String login(User u) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(now());
        tokens.put(token, u.id);
        return token;
    }

    /** A token for a seed user, for tests that start logged in. */
    public String tokenFor(long userId) {
        return login(users.get(userId));
    }

    public void logoutEverywhere(User u) {
        tokens.values().removeAll(Collections.singleton(u.id));
    }

    public User addUser(String userName, String password, String nickName, int sex) {
        User u = new User();
        u.id = newId();
        u.userName = userName;
        u.password = password;
        u.nickName = nickName;
        u.sex = sex;
        u.createdAt = now();
        users.put(u.id, u);
        return u;
    }

    // ---- rules shared by several handlers ----
    public int followers(long starId) {
        int n = 0;
        for (User u : users.values()) {
            if (u.following.contains(starId)) {
                n++;
            }
        }
        return n;
    }

    public int effectiveVip(User u) {
        return u.vip != 0 && u.vipExpires > now() ? u.vip : 0;
    }

    public boolean isGuard(long userId) {
        for (Room r : rooms.values()) {
            Long until = r.guards.get(userId);
            if (until != null && until > now()) {
                return true;
            }
        }
        return false;
    }

    public static int starLevel(long beans) {
        int level = 0;
        while (level < STAR_LEVELS.length && beans >= STAR_LEVELS[level]) {
            level++;
        }
        return level;
    }

    public long mountExpiry(User u, long mountId) {
        Long e = u.car.get(String.valueOf(mountId));
        return e == null ? 0 : e;
    }

    /** Takes coins from the user; false (nothing taken) when the balance is too small. */
    public boolean pay(User u, long coins) {
        if (coins < 0 || u.finance.coinCount < coins) {
            return false;
        }
        u.finance.coinCount -= coins;
        u.finance.coinSpendTotal += coins;
        return true;
    }

    /** Records a spend; the star (toId) earns the same number of beans. */
    public Spend spend(User from, long toId, long roomId, String kind, long giftId, long count, long coins) {
        Spend sp = new Spend();
        sp.time = now();
        sp.userId = from.id;
        sp.toId = toId;
        sp.roomId = roomId;
        sp.kind = kind;
        sp.giftId = giftId;
        sp.count = count;
        sp.coins = coins;
        spends.add(sp);
        User star = users.get(toId);
        if (star != null) {
            star.finance.beanCount += coins;
            star.finance.beanCountTotal += coins;
        }
        return sp;
    }

    public void addCoins(User u, long coins) {
        u.finance.coinCount += coins;
    }

    /** Marks a recharge order paid and credits its coins (what the pay platform's notice does). */
    public boolean payOrder(String orderId) {
        for (Recharge r : recharges) {
            if (r.id.equals(orderId) && r.status == 0) {
                r.status = 1;
                r.time = now();
                addCoins(users.get(r.userId), r.coin);
                taskProgress(users.get(r.userId), AccountApi.TASK_RECHARGE);
                return true;
            }
        }
        return false;
    }

    public void taskProgress(User u, String taskId) {
        Integer n = u.taskCount.get(taskId);
        u.taskCount.put(taskId, n == null ? 1 : n + 1);
    }

    public Task task(String id) {
        for (Task t : tasks) {
            if (String.valueOf(t.id).equals(id)) {
                return t;
            }
        }
        return null;
    }

    public boolean taskDone(User u, Task t) {
        Integer n = u.taskCount.get(String.valueOf(t.id));
        return n != null && n >= t.total;
    }

    public String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    // ---- ranks (computed from the spends, feathers and song orders) ----

    /** Stars by count of one gift received in [from, to): {star id, count}, best first. */
    public List<long[]> giftStars(long giftId, long from, long to) {
        Map<Long, Long> sums = new LinkedHashMap<Long, Long>();
        for (Spend sp : spends) {
            if ("gift".equals(sp.kind) && sp.giftId == giftId && sp.time >= from && sp.time < to) {
                add(sums, sp.toId, sp.count);
            }
        }
        return sorted(sums);
    }

    /** Senders of one gift to one star in [from, to): {user id, count}, best first. */
    public List<long[]> giftFans(long giftId, long starId, long from, long to) {
        Map<Long, Long> sums = new LinkedHashMap<Long, Long>();
        for (Spend sp : spends) {
            if ("gift".equals(sp.kind) && sp.giftId == giftId && sp.toId == starId && sp.time >= from && sp.time < to) {
                add(sums, sp.userId, sp.count);
            }
        }
        return sorted(sums);
    }

    /**
     * All stars by what they got since `from`: "beans" (coins spent on them), "feathers", "songs"
     * (songs ordered). {star id, value}, best first.
     */
    public List<long[]> starRank(String metric, long from) {
        Map<Long, Long> sums = new LinkedHashMap<Long, Long>();
        for (User u : users.values()) {
            if (u.isStar()) {
                sums.put(u.id, from == 0 && "beans".equals(metric) ? u.finance.beanCountTotal : 0L);
            }
        }
        if ("feathers".equals(metric)) {
            for (Feather f : feathers) {
                if (f.time >= from && sums.containsKey(f.toId)) {
                    add(sums, f.toId, 1);
                }
            }
        } else if ("songs".equals(metric)) {
            for (Room r : rooms.values()) {
                for (SongOrder o : r.orderedSongs) {
                    if (o.timestamp >= from && sums.containsKey(r.starId)) {
                        add(sums, r.starId, 1);
                    }
                }
            }
        } else if (!(from == 0 && "beans".equals(metric))) {
            for (Spend sp : spends) {
                if (sp.time >= from && sums.containsKey(sp.toId)) {
                    add(sums, sp.toId, sp.coins);
                }
            }
        }
        return sorted(sums);
    }

    /** Users by coins spent since `from`, in one room (roomId != 0) or anywhere: {user id, coins}. */
    public List<long[]> spenders(long roomId, long from) {
        Map<Long, Long> sums = new LinkedHashMap<Long, Long>();
        if (roomId == 0 && from == 0) {
            for (User u : users.values()) {
                if (!u.isStar() && u.finance.coinSpendTotal > 0) {
                    sums.put(u.id, u.finance.coinSpendTotal);
                }
            }
            return sorted(sums);
        }
        for (Spend sp : spends) {
            if (sp.time >= from && (roomId == 0 || sp.roomId == roomId)) {
                add(sums, sp.userId, sp.coins);
            }
        }
        return sorted(sums);
    }

    /** 1-based place of a star by beans received in all, or -1 for users who are no stars. */
    public int totalStarPosition(User u) {
        if (!u.isStar()) {
            return -1;
        }
        List<long[]> rank = starRank("beans", 0);
        for (int i = 0; i < rank.size(); i++) {
            if (rank.get(i)[0] == u.id) {
                return i + 1;
            }
        }
        return -1;
    }

    private static void add(Map<Long, Long> sums, long id, long value) {
        Long old = sums.get(id);
        sums.put(id, old == null ? value : old + value);
    }

    private static List<long[]> sorted(Map<Long, Long> sums) {
        List<long[]> list = new ArrayList<long[]>();
        for (Map.Entry<Long, Long> e : sums.entrySet()) {
            list.add(new long[]{e.getKey(), e.getValue()});
        }
        Collections.sort(list, new java.util.Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(b[1], a[1]);
            }
        });
        return list;
    }

    /** Start of a rank period: day, week, month; "total" and anything else: 0 (all time). */
    public long periodStart(String period) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("day".equals(period)) {
            return c.getTimeInMillis();
        } else if ("week".equals(period)) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            if (c.getTimeInMillis() > now()) {
                c.add(Calendar.DAY_OF_MONTH, -7);
            }
            return c.getTimeInMillis();
        } else if ("month".equals(period)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            return c.getTimeInMillis();
        }
        return 0;
    }
}

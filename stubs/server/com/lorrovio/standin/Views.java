/*
 * Stand-in for the app's backend: the JSON shapes of the app's result models (their
 * @SerializedName names), built from the store's users, rooms, gifts and mounts.
 */
package com.lorrovio.standin;

import com.lorrovio.standin.StandInServer.J;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the JSON objects (J) for finances, users, rooms, gifts and mounts from Store records,
 * with user and room views nesting the finance, mount and star views. The star view lists each
 * weekly gift whose ranking over the seven days before the current week start has this user first.
 * Live rooms add RoomServer's count to the stored visitor count, while LIVE_FIRST sorts by the
 * stored count alone.
 */
final class Views {

    private Views() {
    }

    static J finance(Store.Finance f) {
        return new J().with("coin_count", f.coinCount).with("coin_spend_total", f.coinSpendTotal)
                .with("bean_count", f.beanCount).with("bean_count_total", f.beanCountTotal)
                .with("feather_count", f.featherCount).with("feather_receive_total", f.featherReceiveTotal);
    }

    static Map<String, Long> car(Store.User u) {
        Map<String, Long> car = new LinkedHashMap<String, Long>(u.car);
        if (u.currMount != 0) {
            car.put("curr", u.currMount);
        }
        return car;
    }

    /** StarInfoResult.Star: room id and the gifts the star was last week's gift star of. */
    static J star(Store s, Store.User u) {
        List<Long> weekGifts = new ArrayList<Long>();
        long weekStart = s.periodStart("week");
        for (Store.Gift g : s.gifts.values()) {
            if (g.week) {
                List<long[]> rank = s.giftStars(g.id, weekStart - 7 * Store.DAY, weekStart);
                if (!rank.isEmpty() && rank.get(0)[0] == u.id) {
                    weekGifts.add(g.id);
                }
            }
        }
        return new J().with("room_id", u.id).with("gift_week", weekGifts.isEmpty() ? null : weekGifts);
    }

    /** UserArchiveResult.Data (plus "star" for stars). */
    static J user(Store s, Store.User u) {
        Store.Room room = s.room(u.id);
        J j = new J().with("_id", u.id).with("nick_name", u.nickName).with("sex", u.sex).with("pic", u.pic)
                .with("user_name", u.userName).with("followers", s.followers(u.id))
                .with("live", room != null && room.live).with("live_time", room != null ? room.liveStart : 0)
                .with("vip", s.effectiveVip(u)).with("vip_expires", u.vipExpires).with("car", car(u))
                .with("priv", u.priv).with("finance", finance(u.finance)).with("labels", u.labels)
                .with("location", u.location).with("constellation", u.constellation).with("stature", u.stature)
                .with("birthday", u.birthday).with("qianming", u.qianming).with("visiter_count", u.visiterCount)
                .with("rank", String.valueOf(s.totalStarPosition(u)));
        if (u.isStar()) {
            j.with("star", star(s, u));
        }
        return j;
    }

    /** UserInfoResult.Data: the archive plus emotion, badges and the VIP-hiding switch. */
    static J me(Store s, Store.User u) {
        J badges = new J();
        if (s.effectiveVip(u) != 0) {
            badges.with("huagui", new J());
        }
        if (s.isGuard(u.id)) {
            badges.with("chaofan", new J());
        }
        return user(s, u).with("emotion", u.emotion).with("badges", badges).with("vip_hiding", u.vipHiding);
    }

    /** Message.From: who speaks or sends in a room. */
    static J from(Store s, Store.User u) {
        return new J().with("_id", u.id).with("nick_name", u.nickName).with("priv", u.priv)
                .with("vip", s.effectiveVip(u)).with("guard", s.isGuard(u.id)).with("finance", finance(u.finance));
    }

    static int visitors(Store s, Store.Room r, RoomServer rooms) {
        return r.live ? r.visitorCount + rooms.count(r.id) : 0;
    }

    /** RoomListResult.Data. */
    static J room(Store s, Store.Room r, RoomServer rooms) {
        Store.User star = s.user(r.starId);
        return new J().with("_id", r.id).with("xy_star_id", r.starId).with("nick_name", star.nickName)
                .with("pic", star.pic).with("cover_url", r.coverUrl).with("live", r.live)
                .with("visitor_count", visitors(s, r, rooms)).with("followers", s.followers(r.starId))
                .with("finance", finance(star.finance)).with("level", Store.starLevel(star.finance.beanCountTotal))
                .with("level_weight", r.levelWeight)
                .with("timestamp", r.live ? String.valueOf(r.liveStart) : "")
                .with("found_time", r.foundTime).with("star", star(s, star));
    }

    /** Live rooms first, then by visitors. */
    static final Comparator<Store.Room> LIVE_FIRST = new Comparator<Store.Room>() {
        @Override
        public int compare(Store.Room a, Store.Room b) {
            if (a.live != b.live) {
                return a.live ? -1 : 1;
            }
            return Integer.compare(b.visitorCount, a.visitorCount);
        }
    };

    static List<J> rooms(Store s, List<Store.Room> list, RoomServer rooms) {
        List<J> out = new ArrayList<J>();
        for (Store.Room r : list) {
            out.add(room(s, r, rooms));
        }
        return out;
    }

    /** GiftListResult.Gift. */
    static J gift(Store.Gift g) {
        return new J().with("_id", g.id).with("name", g.name).with("pic_url", g.picUrl).with("coin_price", g.coinPrice)
                .with("category_id", g.categoryId).with("hot", g.hot).with("new", g.isNew).with("star", g.star)
                .with("luck", g.luck).with("animate_timestamp", g.animateTimestamp).with("bag_show", g.bagShow);
    }

    /** MountListResult.MountItem. */
    static J mount(Store.Mount m) {
        return new J().with("_id", m.id).with("name", m.name).with("pic_url", m.picUrl).with("price", m.price)
                .with("price_renew", m.priceRenew).with("cat", m.cat).with("marketshow", m.marketshow)
                .with("animate_timestamp", m.animateTimestamp);
    }
}

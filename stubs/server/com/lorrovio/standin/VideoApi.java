/*
 * Stand-in for the app's backend: video works ("individual"), their comments and praises, and the
 * micro-show lists (good voices, recommended voices).
 */
package com.lorrovio.standin;

import com.lorrovio.standin.StandInServer.Call;
import com.lorrovio.standin.StandInServer.Fail;
import com.lorrovio.standin.StandInServer.J;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.lorrovio.standin.StandInServer.BAD_PARAM;
import static com.lorrovio.standin.StandInServer.DONE_ALREADY;
import static com.lorrovio.standin.StandInServer.NOT_FOUND;
import static com.lorrovio.standin.StandInServer.ok;
import static com.lorrovio.standin.StandInServer.page;

final class VideoApi {

    private VideoApi() {
    }

    static void register(StandInServer s) {
        s.get("individual/list", c -> {
            long author = c.lng("author_id", 0);
            List<Store.Video> list = new ArrayList<Store.Video>();
            for (Store.Video v : c.store().videos.values()) {
                if (author == 0 || v.authorId == author) {
                    list.add(v);
                }
            }
            final boolean byPlays = c.num("type", 0) != 0;
            Collections.sort(list, (a, b) -> byPlays ? Long.compare(b.playCnt, a.playCnt) : Long.compare(b.createTime, a.createTime));
            Store.User me = c.userOrNull();
            List<J> items = new ArrayList<J>();
            for (Store.Video v : list) {
                items.add(new J().with("id", v.id).with("authorId", String.valueOf(v.authorId)).with("title", v.title)
                        .with("imgUrl", v.imgUrl).with("thirdPartyId", v.thirdPartyId).with("size", v.size)
                        .with("length", v.length).with("isFlower", me != null && v.praisedBy.contains(me.id) ? 1 : 0)
                        .with("extData", ext(v)));
            }
            return page(items, c, 20);
        });
        s.get("individual/user", c -> {
            Store.User u = c.existingUser(c.segLong(0));
            long flowers = 0;
            long redirects = 0;
            int count = 0;
            for (Store.Video v : c.store().videos.values()) {
                if (v.authorId == u.id) {
                    flowers += v.praisedBy.size();
                    redirects += v.redirectCnt;
                    count++;
                }
            }
            return ok().with("data", new J().with("nickName", u.nickName).with("profileUrl", u.pic)
                    .with("extData", new J().with("dynamicNoReadCnt", "0").with("flowerCnt", String.valueOf(flowers))
                            .with("friendCnt", String.valueOf(u.following.size()))
                            .with("funsCnt", String.valueOf(c.store().followers(u.id)))
                            .with("redirectCnt", String.valueOf(redirects)).with("videoCnt", String.valueOf(count))));
        });
        s.get("individual/detail", c -> {
            Store.Video v = video(c, c.segLong(0));
            Store.User me = c.userOrNull();
            boolean praised = me != null && v.praisedBy.contains(me.id);
            Store.User author = c.store().user(v.authorId);
            String time = time(v.createTime);
            return ok().with("data", new J().with("praise", praised ? "1" : "0").with("video", new J()
                    .with("id", v.id).with("authorId", String.valueOf(v.authorId)).with("catalog", String.valueOf(v.type))
                    .with("type", v.type).with("title", v.title).with("des", v.des).with("imgUrl", v.imgUrl)
                    .with("thirdPartyId", v.thirdPartyId).with("length", v.length).with("size", v.size)
                    .with("isFlower", praised ? 1 : 0).with("isRecommand", v.goodVoice ? 1 : 0).with("status", "1")
                    .with("createTime", time).with("uploadTime", time).with("updateTime", time)
                    .with("extData", ext(v)).with("user", author(author))));
        });
        s.get("individual/comments", c -> {
            Store.Video v = video(c, c.segLong(0));
            List<J> list = new ArrayList<J>();
            for (Store.Comment m : v.comments) {
                list.add(0, new J().with("id", m.id).with("videoId", v.id).with("content", m.content)
                        .with("createTime", time(m.time)).with("senderId", String.valueOf(m.senderId))
                        .with("receiverId", String.valueOf(m.receiverId)).with("isRead", 0).with("msgType", 1)
                        .with("status", 1).with("user", author(c.store().user(m.senderId))));
            }
            return page(list, c, 20);
        });
        s.post("individual/praise", c -> {
            Store.User u = c.user();
            Store.Video v = video(c, c.lng("video_id"));
            String flag = c.need("flag");
            if ("1".equals(flag)) {
                if (!v.praisedBy.add(u.id)) {
                    throw new Fail(DONE_ALREADY, "已经赞过了");
                }
                return ok("点赞成功");
            } else if ("-1".equals(flag)) {
                if (!v.praisedBy.remove(u.id)) {
                    throw new Fail(DONE_ALREADY, "还没有赞过");
                }
                return ok("取消点赞");
            }
            throw new Fail(BAD_PARAM, "参数错误 flag");
        });
        s.post("individual/action", c -> {
            Store.Video v = video(c, c.lng("video_id"));
            long value = c.lng("value", 1);
            String action = c.need("action");
            if ("play".equals(action)) {
                v.playCnt += value;
            } else if ("share".equals(action) || "redirect".equals(action)) {
                v.redirectCnt += value;
            } else {
                throw new Fail(BAD_PARAM, "参数错误 action");
            }
            return ok();
        });
        s.post("individual/message", c -> {
            Store.User u = c.user();
            Store.Video v = video(c, c.lng("video_id"));
            String content = c.need("content");
            Store.Comment m = new Store.Comment();
            m.id = c.store().newId();
            m.videoId = v.id;
            m.senderId = u.id;
            m.receiverId = c.lng("to_user_id", v.authorId);
            m.content = content;
            m.time = c.store().now();
            v.comments.add(m);
            return ok("评论成功");
        });
        s.get("individual/stream_url", c -> {
            String url = c.need("url");
            for (Store.Video v : c.store().videos.values()) {
                if (url.equals(v.thirdPartyId)) {
                    return ok().with("videourl", c.base + "/media/" + v.thirdPartyId + ".mp4");
                }
            }
            throw new Fail(NOT_FOUND, "视频不存在");
        });
        s.get("micro/good_voice", c -> voices(c, true));
        s.get("micro/comment_voice", c -> voices(c, false));
    }

    private static Store.Video video(Call c, long id) {
        Store.Video v = c.store().videos.get(id);
        if (v == null) {
            throw new Fail(NOT_FOUND, "视频不存在");
        }
        return v;
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static J ext(Store.Video v) {
        return new J().with("commentCnt", String.valueOf(v.comments.size()))
                .with("flowerCnt", String.valueOf(v.praisedBy.size())).with("playCnt", String.valueOf(v.playCnt))
                .with("redirectCnt", String.valueOf(v.redirectCnt));
    }

    private static J author(Store.User u) {
        return new J().with("userId", String.valueOf(u.id)).with("nickName", u.nickName).with("profileUrl", u.pic)
                .with("pic", u.pic).with("sex", String.valueOf(u.sex)).with("signature", u.qianming)
                .with("registTime", time(u.createdAt)).with("userType", String.valueOf(u.priv));
    }

    private static Object voices(Call c, boolean good) {
        List<J> list = new ArrayList<J>();
        for (Store.Video v : c.store().videos.values()) {
            if (good ? v.goodVoice : v.commentVoice) {
                list.add(new J().with("id", v.id).with("title", v.title).with("des", v.des)
                        .with("authorId", String.valueOf(v.authorId)).with("imgUrl", v.imgUrl)
                        .with("thirdPartyId", v.thirdPartyId).with("size", v.size)
                        .with("user", author(c.store().user(v.authorId))).with("extData", ext(v)));
            }
        }
        return page(list, c, 20);
    }
}

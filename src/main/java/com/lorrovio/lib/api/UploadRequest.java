/*
 * Builds requests for room lists and searches, single rooms and stream addresses, upload signing,
 * public site data, tags, feedback, and a few account and task calls. Each public method either
 * builds one request from ApiConfig.getApiUrl() plus an endpoint, or forwards to another method
 * here. Many names are aliases that return exactly the request of the method they call; for
 * example, queryRoom, queryRoomById and requestRoomInfo all return getRoomInfo. No method keeps
 * state, and each call builds a new request.
 */
package com.lorrovio.lib.api;

import android.content.Context;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.ActivityResult;
import com.lorrovio.lib.model.AllTagsResult;
import com.lorrovio.lib.model.IndividualVideoStreamUrlResult;
import com.lorrovio.lib.model.KeyWordResult;
import com.lorrovio.lib.model.LiveRoomBannerResult;
import com.lorrovio.lib.model.OnlineVisitorCountResult;
import com.lorrovio.lib.model.PropertiesListResult;
import com.lorrovio.lib.model.PublicInformResult;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.model.SecretKeyResult;
import com.lorrovio.lib.model.SensitiveWordResult;
import com.lorrovio.lib.model.SofaListResult;
import com.lorrovio.lib.model.TimeStampResult;
import com.lorrovio.lib.model.UsersStatusResult;
import com.lorrovio.lib.model.VideoStreamUrlResult;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.ParamRequest;
import com.lorrovio.sdk.request.RestRequest;

/**
 * 直播间列表、房间、公共配置接口。
 */
public final class UploadRequest {

    /**
     * 房间列表：type 0 为全部；page 从 1 开始；不带参数时由服务器取默认第一页
     */
    public static ApiRequest<RoomListResult> roomListRequest(int page, int size, int type, int liveOnly) {
        // All four arguments are always sent. loadRoomList, roomList, queryRoomList and
        // requestRooms all end up here with page fixed to 1 and live_only fixed to 0.
        return new RestRequest<>(RoomListResult.class, ApiConfig.getApiUrl(), "room/list")
                .addParam("page", page)
                .addParam("size", size)
                .addParam("type", type)
                .addParam("live_only", liveOnly);
    }

    /**
     * 推荐主播的完整列表（首页“更多”）
     */
    public static ApiRequest<RoomListResult> defaultRoomList() {
        // Forwards to loadRecommendRooms, so no page or size is sent with this request.
        return loadRecommendRooms();
    }

    /**
     * 热门主播按页（首页“更多”）
     */
    public static ApiRequest<RoomListResult> pagedRoomList(int page, int size) {
        // Forwards page and size unchanged to loadHotRoomList, which uses the room/hot endpoint
        // rather than room/list.
        return loadHotRoomList(page, size);
    }

    public static ApiRequest<RoomListResult> loadRoomList(int type, int size) {
        // For example, loadRoomList(3, 20) becomes roomListRequest(1, 20, 3, 0): page 1, 20 rooms,
        // type 3 and live_only 0.
        return roomListRequest(1, size, type, 0);
    }

    public static ApiRequest<RoomListResult> roomList(int size) {
        // Same as loadRoomList(0, size): page 1, type 0 and live_only 0.
        return roomListRequest(1, size, 0, 0);
    }

    public static ApiRequest<RoomListResult> queryRoomList(int size) {
        // queryRoomList and requestRooms both forward to roomList, so all three build the same
        // request for a given size.
        return roomList(size);
    }

    public static ApiRequest<RoomListResult> requestRooms(int size) {
        return roomList(size);
    }

    public static ApiRequest<RoomListResult> loadHotRoomList(int page, int size) {
        return new RestRequest<>(RoomListResult.class, ApiConfig.getApiUrl(), "room/hot")
                .addParam("page", page)
                .addParam("size", size);
    }

    public static ApiRequest<RoomListResult> loadRecommendRooms() {
        return new RestRequest<>(RoomListResult.class, ApiConfig.getApiUrl(), "room/recommend");
    }

    /**
     * 按主播昵称搜索
     */
    public static ApiRequest<RoomListResult> searchKeywordRooms(String keyword, int page, int size) {
        return new RestRequest<>(RoomListResult.class, ApiConfig.getApiUrl(), "room/search")
                .addParam("keyword", keyword)
                .addParam("page", page)
                .addParam("size", size);
    }

    public static ApiRequest<RoomListResult> loadKeywordRooms(String keyword, int page, int size) {
        // Alias that returns exactly the request built by searchKeywordRooms.
        return searchKeywordRooms(keyword, page, size);
    }

    /**
     * 按房间号搜索
     */
    public static ApiRequest<RoomListResult> searchRoomById(Long roomId, int page, int size) {
        // Shares the room/search endpoint with searchKeywordRooms and differs only in sending
        // room_id instead of keyword.
        return new RestRequest<>(RoomListResult.class, ApiConfig.getApiUrl(), "room/search")
                .addParam("room_id", roomId)
                .addParam("page", page)
                .addParam("size", size);
    }

    /**
     * 单个房间，结果是只有一项的房间列表
     */
    public static ApiRequest<RoomListResult> getRoomInfo(String roomId) {
        // roomId is a String appended as a path segment, while getStreamUrl takes a long. The
        // three aliases below pass it on unchanged.
        return new RestRequest<>(RoomListResult.class, ApiConfig.getApiUrl(), "room/info")
                .addPath(roomId);
    }

    public static ApiRequest<RoomListResult> queryRoom(String roomId) {
        return getRoomInfo(roomId);
    }

    public static ApiRequest<RoomListResult> queryRoomById(String roomId) {
        return getRoomInfo(roomId);
    }

    public static ApiRequest<RoomListResult> requestRoomInfo(String roomId) {
        return getRoomInfo(roomId);
    }

    /**
     * 直播流地址
     */
    public static ApiRequest<VideoStreamUrlResult> getStreamUrl(long roomId) {
        // The room ID goes in the path, and no token or other parameter is sent.
        return new RestRequest<>(VideoStreamUrlResult.class, ApiConfig.getApiUrl(), "room/stream_url")
                .addPath(roomId);
    }

    public static ApiRequest<VideoStreamUrlResult> requestStreamUrl(long roomId) {
        return getStreamUrl(roomId);
    }

    public static ApiRequest<VideoStreamUrlResult> queryVideoStreamUrl(Long roomId) {
        // roomId is a boxed Long passed to the long parameter of getStreamUrl, so a null throws
        // NullPointerException during unboxing, before any request is built.
        return getStreamUrl(roomId);
    }

    /**
     * 作品视频的播放地址
     */
    public static ApiRequest<IndividualVideoStreamUrlResult> getVideoStreamUrl(String videoUrl) {
        // Unlike the room stream lookup, the work video is identified by its address, which is
        // sent as the url parameter rather than as a path segment.
        return new RestRequest<>(IndividualVideoStreamUrlResult.class, ApiConfig.getApiUrl(), "individual/stream_url")
                .addParam("url", videoUrl);
    }

    /**
     * 多个主播的开播状态，ids 以逗号分隔
     */
    public static ApiRequest<UsersStatusResult> getUsersStatus(String ids) {
        // The ids string is sent as one parameter, exactly as given; this method neither joins nor
        // checks it.
        return new RestRequest<>(UsersStatusResult.class, ApiConfig.getApiUrl(), "room/users_status")
                .addParam("ids", ids);
    }

    public static ApiRequest<SofaListResult> getSofaList(long roomId) {
        // Keyed by a long room ID in the path, like getStreamUrl.
        return new RestRequest<>(SofaListResult.class, ApiConfig.getApiUrl(), "room/sofa")
                .addPath(roomId);
    }

    /**
     * 房间广播（喇叭）
     */
    public static ApiRequest<BaseResult> sendBroadcast(String accessToken, long roomId, String content) {
        // Needs the sender's access token and sends room_id as a parameter, unlike the read calls
        // above, which put the room ID in the path.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "room/broadcast")
                .addParam("access_token", accessToken)
                .addParam("room_id", roomId)
                .addParam("content", content);
    }

    /**
     * 语音上传前取空间签名
     */
    public static ApiRequest<SecretKeyResult> requestSecretKey(String roomId, long length, int index) {
        // For example, requestSecretKey("1001", 4096, 0) sends room_id "1001", length 4096 and
        // index 0 as parameters. length is a long, so values past Integer.MAX_VALUE can be passed.
        return new RestRequest<>(SecretKeyResult.class, ApiConfig.getApiUrl(), "upload/secret_key")
                .addParam("room_id", roomId)
                .addParam("length", length)
                .addParam("index", index);
    }

    /**
     * 公共数据
     */
    public static ApiRequest<TimeStampResult> getServerTime() {
        return new RestRequest<>(TimeStampResult.class, ApiConfig.getApiUrl(), "public/timestamp");
    }

    public static ApiRequest<TimeStampResult> getTimeStamp() {
        return getServerTime();
    }

    public static ApiRequest<OnlineVisitorCountResult> getOnlineVisitorCount() {
        return new RestRequest<>(OnlineVisitorCountResult.class, ApiConfig.getApiUrl(), "public/online_count");
    }

    public static ApiRequest<ActivityResult> getBanners() {
        return new RestRequest<>(ActivityResult.class, ApiConfig.getApiUrl(), "public/banners");
    }

    public static ApiRequest<LiveRoomBannerResult> getLiveRoomBanners() {
        return new RestRequest<>(LiveRoomBannerResult.class, ApiConfig.getApiUrl(), "public/room_banners");
    }

    public static ApiRequest<KeyWordResult> fetchKeyWords() {
        return new RestRequest<>(KeyWordResult.class, ApiConfig.getApiUrl(), "public/key_words");
    }

    public static ApiRequest<SensitiveWordResult> fetchSensitiveWords() {
        return new RestRequest<>(SensitiveWordResult.class, ApiConfig.getApiUrl(), "public/sensitive_words");
    }

    public static ApiRequest<PublicInformResult> fetchPublicInforms() {
        return new RestRequest<>(PublicInformResult.class, ApiConfig.getApiUrl(), "public/informs");
    }

    public static ApiRequest<PropertiesListResult> fetchProperties() {
        return new RestRequest<>(PropertiesListResult.class, ApiConfig.getApiUrl(), "public/properties");
    }

    /**
     * 全部标签：2 主播标签，3 用户标签
     */
    public static ApiRequest<AllTagsResult> fetchTags(int type) {
        // type is appended as a path segment; for example, fetchTags(2) appends 2 to tag/all.
        return new RestRequest<>(AllTagsResult.class, ApiConfig.getApiUrl(), "tag/all")
                .addPath(type);
    }

    public static ApiRequest<BaseResult> submitFeedback(String contact, String content, Context context) {
        // The device field is filled when the request is built, from
        // lib.net.ApiRequest.getDeviceInfo(context). That class must be written with its full name
        // because the imported ApiRequest here is the sdk request type.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "public/feedback")
                .addParam("contact", contact)
                .addParam("content", content)
                .addParam("device", com.lorrovio.lib.net.ApiRequest.getDeviceInfo(context));
    }

    /**
     * 账号
     */
    public static ApiRequest<BaseResult> quickRegister(String userName) {
        // Sends only the chosen username and no token, unlike recordLogin below.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/quick_register")
                .addParam("username", userName);
    }

    public static ApiRequest<BaseResult> recordLogin(String accessToken) {
        // Sends only the access token and no other field.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/record_login")
                .addParam("access_token", accessToken);
    }

    /**
     * 上报任务进度；status 为客户端标识（见 lib.net.ApiRequest），同一设备只记一次
     */
    public static ApiRequest<BaseResult> modifyTaskStatus(String accessToken, String taskId, String status) {
        // taskId is a String here, while GiftApi.submitReward takes the task ID as a long.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "task/modify_status")
                .addParam("access_token", accessToken)
                .addParam("task_id", taskId)
                .addParam("status", status);
    }
}

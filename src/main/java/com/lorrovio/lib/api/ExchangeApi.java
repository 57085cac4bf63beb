/*
 * Builds request objects for the account, SMS code, sign-in, task, record, tag, room and video
 * endpoints, each against the base URL that ApiConfig returns at the moment of the call. Each
 * method chooses a request class, a result class to parse into, a path and its parameters, and the
 * class keeps no state between calls. Many methods are aliases that return another method's
 * request, so editing the building method changes every alias with it. Per-item reads put the id
 * in the path through addPath; elsewhere ids go as named parameters.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.model.CommentVideoResult;
import com.lorrovio.lib.model.CouldBuyNewResult;
import com.lorrovio.lib.model.CurrentTaskIdResult;
import com.lorrovio.lib.model.ExchangeRecordListResult;
import com.lorrovio.lib.model.FavStarListResult;
import com.lorrovio.lib.model.HornResult;
import com.lorrovio.lib.model.IndividualListResult;
import com.lorrovio.lib.model.IndividualPlayDetail;
import com.lorrovio.lib.model.IndividualnickNameAndPicResult;
import com.lorrovio.lib.model.IsFollowlResult;
import com.lorrovio.lib.model.LotteryRecordInfo;
import com.lorrovio.lib.model.MicroCommentVoiceListResult;
import com.lorrovio.lib.model.MicroGoodVoiceListResult;
import com.lorrovio.lib.model.MissionNumResult;
import com.lorrovio.lib.model.PayRecordInfo;
import com.lorrovio.lib.model.PriaseResult;
import com.lorrovio.lib.model.RechargeRecordListResult;
import com.lorrovio.lib.model.SignListResult;
import com.lorrovio.lib.model.SpendRecordInfo;
import com.lorrovio.lib.model.StarTagsResult;
import com.lorrovio.lib.model.StarTaskExistResult;
import com.lorrovio.lib.model.StarTaskRankResult;
import com.lorrovio.lib.model.TaskListResult;
import com.lorrovio.lib.model.UnLoginSignListResult;
import com.lorrovio.lib.model.UserArchiveResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.model.WeChatResult;
import com.lorrovio.lib.model.share.ShareChannel;
import com.lorrovio.sdk.request.ApiRequest;
import com.lorrovio.sdk.request.BaseResult;
import com.lorrovio.sdk.request.ParamRequest;
import com.lorrovio.sdk.request.RestRequest;
import com.lorrovio.sdk.usersystem.UserResult;
import com.lorrovio.sdk.utils.JsonUtils;

/**
 * 用户、签到、任务、记录、作品接口。读取用 GET（RestRequest），修改用表单 POST（ParamRequest）。
 */
public final class ExchangeApi {

    /**
     * 账号密码登录
     */
    public static ApiRequest<UserResult> login(String userName, String password) {
        // Returns UserResult rather than BaseResult, which is the same result type as the
        // three-argument register.
        return new ParamRequest<>(UserResult.class, ApiConfig.getApiUrl(), "user/login")
                .addParam("username", userName)
                .addParam("password", password);
    }

    /**
     * 账号注册，成功后返回与登录相同的结果
     */
    public static ApiRequest<UserResult> register(String userName, String password, String sex) {
        // Overloaded by arity: three Strings select this UserResult version, and six select the
        // mobile registration below, which returns only BaseResult.
        return new ParamRequest<>(UserResult.class, ApiConfig.getApiUrl(), "user/register")
                .addParam("username", userName)
                .addParam("password", password)
                .addParam("sex", sex);
    }

    /**
     * 手机号注册
     */
    public static ApiRequest<BaseResult> register(String mobile, String code, String type, String password,
                                                  String repeatPassword, String account) {
        // The account argument is sent as "username", the same key that login and register use for
        // userName.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/register_mobile")
                .addParam("mobile", mobile)
                .addParam("code", code)
                .addParam("type", type)
                .addParam("password", password)
                .addParam("repeat_password", repeatPassword)
                .addParam("username", account);
    }

    /**
     * 检查账号是否存在（存在为成功）
     */
    public static ApiRequest<BaseResult> checkUserName(String userName) {
        // A RestRequest carrying only the name; no access token is sent.
        return new RestRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/check_name")
                .addParam("username", userName);
    }

    /**
     * 账号是否已绑定手机（已绑定为成功）
     */
    public static ApiRequest<BaseResult> checkMobileBound(String userName) {
        // Same shape as checkUserName on another path; BindStatusRequest.checkBinding returns this
        // request.
        return new RestRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/mobile_bound")
                .addParam("username", userName);
    }

    /**
     * 绑定手机：手机号是最近一次发给该账号验证码的号码（sms/send_code）
     */
    public static ApiRequest<BaseResult> bindMobile(String userName, String userId, String code, String type,
                                                    String password) {
        // Sends both the account name and the user id, and the mobile number itself is not a
        // parameter here.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/bind_mobile")
                .addParam("username", userName)
                .addParam("user_id", userId)
                .addParam("code", code)
                .addParam("type", type)
                .addParam("password", password);
    }

    /**
     * 发送短信验证码；三个入口参数顺序不同，请求相同
     */
    public static ApiRequest<BaseResult> sendAuthCode(String mobile, String type, String userName, String accessToken) {
        // The argument order is (mobile, type, userName, token). For example, sendAuthCode("m",
        // "t", "u", "a") becomes sendCode("u", "m", "t", "a", null). All four are Strings, so
        // swapping them still compiles.
        return sendCode(userName, mobile, type, accessToken, null);
    }

    public static ApiRequest<BaseResult> sendVerificationCode(String userName, String type, String mobile,
                                                              String accessToken) {
        // The order here is (userName, type, mobile, token), so sendVerificationCode("u", "t",
        // "m", "a") builds the same request as the sendAuthCode example.
        return sendCode(userName, mobile, type, accessToken, null);
    }

    public static ApiRequest<BaseResult> sendValidationCode(String userName, String type, String mobile, String userId) {
        // The fourth argument is a user id, not a token: sendValidationCode("u", "t", "m", "i")
        // becomes sendCode("u", "m", "t", null, "i").
        return sendCode(userName, mobile, type, null, userId);
    }

    private static ApiRequest<BaseResult> sendCode(String userName, String mobile, String type, String accessToken,
                                                   String userId) {
        // Adds all five keys on every call, including the null token or null user id that the
        // entry points pass; how a null value is sent depends on addParam.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "sms/send_code")
                .addParam("username", userName)
                .addParam("mobile", mobile)
                .addParam("type", type)
                .addParam("access_token", accessToken)
                .addParam("user_id", userId);
    }

    public static ApiRequest<BaseResult> resetPassword(String userName, String password, String repeatPassword,
                                                       String code) {
        // Carries no access token; the account is named by userName, and the request includes the
        // SMS code and both password entries.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/reset_password")
                .addParam("username", userName)
                .addParam("password", password)
                .addParam("repeat_password", repeatPassword)
                .addParam("code", code);
    }

    public static ApiRequest<BaseResult> modifyPassword(String accessToken, String oldPassword, String newPassword) {
        // Needs the current token together with the old password, not an SMS code.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/modify_password")
                .addParam("access_token", accessToken)
                .addParam("old_password", oldPassword)
                .addParam("new_password", newPassword);
    }

    /**
     * 当前登录用户的资料
     */
    public static ApiRequest<UserInfoResult> getUserInfo(String accessToken) {
        // The base request for fetchUserInfo and loadUserInfo, which return it unchanged.
        return new RestRequest<>(UserInfoResult.class, ApiConfig.getApiUrl(), "user/info")
                .addParam("access_token", accessToken);
    }

    public static ApiRequest<UserInfoResult> fetchUserInfo(String accessToken) {
        // Alias of getUserInfo, with the same endpoint and parameters.
        return getUserInfo(accessToken);
    }

    public static ApiRequest<UserInfoResult> loadUserInfo(String accessToken) {
        return getUserInfo(accessToken);
    }

    /**
     * 修改资料：整个 data 以 JSON 文本放在 info 参数里
     */
    public static ApiRequest<BaseResult> uploadUserInfo(String accessToken, UserInfoResult userInfo) {
        // Serializes userInfo.getData() to JSON text with JsonUtils and sends it as a single
        // "info" parameter. userInfo must not be null, or getData() throws NullPointerException
        // before any request is built.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/update")
                .addParam("access_token", accessToken)
                .addParam("info", JsonUtils.toJson(userInfo.getData()));
    }

    /**
     * 任意用户的公开档案
     */
    public static ApiRequest<UserArchiveResult> getUserArchive(long userId) {
        // The id goes into the URL path through addPath rather than a query parameter, and no
        // token is sent.
        return new RestRequest<>(UserArchiveResult.class, ApiConfig.getApiUrl(), "user/archive")
                .addPath(userId);
    }

    public static ApiRequest<UserArchiveResult> requestUserArchive(long userId) {
        // Alias of getUserArchive.
        return getUserArchive(userId);
    }

    public static ApiRequest<BaseResult> setVipHiding(String accessToken, boolean hiding) {
        // The boolean is passed as is; its text form in the request is decided by addParam.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/vip_hiding")
                .addParam("access_token", accessToken)
                .addParam("hiding", hiding);
    }

    /**
     * 关注的主播列表
     */
    public static ApiRequest<FavStarListResult> getFavStarList(String accessToken) {
        // A read keyed only by the token.
        return new RestRequest<>(FavStarListResult.class, ApiConfig.getApiUrl(), "user/following")
                .addParam("access_token", accessToken);
    }

    public static ApiRequest<BaseResult> addFocusStar(String accessToken, long starId) {
        // addFocusStar and followStar both target user/follow with the key star_id; they differ
        // only in whether the id is a long or a String.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/follow")
                .addParam("access_token", accessToken)
                .addParam("star_id", starId);
    }

    public static ApiRequest<BaseResult> followStar(String accessToken, String starId) {
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/follow")
                .addParam("access_token", accessToken)
                .addParam("star_id", starId);
    }

    /**
     * Mirror of addFocusStar on user/unfollow; unfollowStar is the twin that takes a String id.
     */
    public static ApiRequest<BaseResult> cancelFocus(String accessToken, long starId) {
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/unfollow")
                .addParam("access_token", accessToken)
                .addParam("star_id", starId);
    }

    public static ApiRequest<BaseResult> unfollowStar(String accessToken, String starId) {
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/unfollow")
                .addParam("access_token", accessToken)
                .addParam("star_id", starId);
    }

    public static ApiRequest<IsFollowlResult> isFollowing(String accessToken, String starId) {
        // Takes the star id as a String, like followStar and unfollowStar.
        return new RestRequest<>(IsFollowlResult.class, ApiConfig.getApiUrl(), "user/is_following")
                .addParam("access_token", accessToken)
                .addParam("star_id", starId);
    }

    /**
     * 背包里的喇叭
     */
    public static ApiRequest<HornResult> getHorn(String accessToken) {
        // A read keyed only by the token.
        return new RestRequest<>(HornResult.class, ApiConfig.getApiUrl(), "user/horn")
                .addParam("access_token", accessToken);
    }

    /**
     * 分享后上报渠道
     */
    public static ApiRequest<BaseResult> share(String accessToken, long expireTime, ShareChannel channel) {
        // The channel is sent as String.valueOf(channel), which is the text of its toString(), or
        // "null" if channel is null; expireTime is passed unchanged.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "user/share")
                .addParam("access_token", accessToken)
                .addParam("expire_time", expireTime)
                .addParam("channel", String.valueOf(channel));
    }

    /**
     * 金豆兑换金币
     */
    public static ApiRequest<BaseResult> exchange(String accessToken, int coin, String authCode) {
        // The coin amount is an int, so it cannot exceed Integer.MAX_VALUE; an auth code is sent
        // with it.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "exchange/coin")
                .addParam("access_token", accessToken)
                .addParam("coin", coin)
                .addParam("auth_code", authCode);
    }

    /**
     * 记录一条私聊
     */
    public static ApiRequest<BaseResult> recordPrivateChat(String accessToken, long toUserId, long roomId, String message) {
        // The message text is sent under the key "content", beside the target user and room ids.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "chat/private")
                .addParam("access_token", accessToken)
                .addParam("to_user_id", toUserId)
                .addParam("room_id", roomId)
                .addParam("content", message);
    }

    public static ApiRequest<ExchangeRecordListResult> getExchangeRecords(String accessToken, int page, int size) {
        // Paged by page and size exactly as given; no range check is made here.
        return new RestRequest<>(ExchangeRecordListResult.class, ApiConfig.getApiUrl(), "exchange/records")
                .addParam("access_token", accessToken)
                .addParam("page", page)
                .addParam("size", size);
    }

    /**
     * 签到
     */
    public static ApiRequest<SignListResult> getSignList(String accessToken) {
        // A read of the sign-in list keyed only by the token.
        return new RestRequest<>(SignListResult.class, ApiConfig.getApiUrl(), "sign/list")
                .addParam("access_token", accessToken);
    }

    public static ApiRequest<UnLoginSignListResult> getUnLoginSignList() {
        // Takes no parameters, not even a token.
        return new RestRequest<>(UnLoginSignListResult.class, ApiConfig.getApiUrl(), "sign/list_unlogin");
    }

    public static ApiRequest<SignListResult> sign(String accessToken, String taskId, String day) {
        // Returns SignListResult, the same type as getSignList, so the sign action hands back a
        // list; taskId and day are Strings.
        return new ParamRequest<>(SignListResult.class, ApiConfig.getApiUrl(), "sign/sign")
                .addParam("access_token", accessToken)
                .addParam("task_id", taskId)
                .addParam("day", day);
    }

    public static ApiRequest<SignListResult> requestSign(String accessToken, String taskId, String day) {
        // Alias of sign.
        return sign(accessToken, taskId, day);
    }

    /**
     * 任务
     */
    public static ApiRequest<TaskListResult> getTaskList(String accessToken) {
        // Three aliases below return this same request: getMissionList, requestTaskList and
        // createRequest.
        return new RestRequest<>(TaskListResult.class, ApiConfig.getApiUrl(), "task/list")
                .addParam("access_token", accessToken);
    }

    public static ApiRequest<TaskListResult> getMissionList(String accessToken) {
        return getTaskList(accessToken);
    }

    public static ApiRequest<TaskListResult> requestTaskList(String accessToken) {
        return getTaskList(accessToken);
    }

    public static ApiRequest<TaskListResult> createRequest(String accessToken) {
        return getTaskList(accessToken);
    }

    public static ApiRequest<MissionNumResult> getMissionNum() {
        // Neither this request nor getCurrentTaskId takes any parameter.
        return new RestRequest<>(MissionNumResult.class, ApiConfig.getApiUrl(), "task/count");
    }

    public static ApiRequest<CurrentTaskIdResult> getCurrentTaskId() {
        return new RestRequest<>(CurrentTaskIdResult.class, ApiConfig.getApiUrl(), "task/current");
    }

    public static ApiRequest<BaseResult> completeGuide(String accessToken, int taskId) {
        // Here taskId is an int, while sign takes its taskId as a String.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "task/complete_guide")
                .addParam("access_token", accessToken)
                .addParam("task_id", taskId);
    }

    /**
     * 新手礼包各档是否还能购买
     */
    public static ApiRequest<CouldBuyNewResult> checkCouldBuyNew(String accessToken) {
        // A read keyed only by the token, under shop/novice_package.
        return new RestRequest<>(CouldBuyNewResult.class, ApiConfig.getApiUrl(), "shop/novice_package")
                .addParam("access_token", accessToken);
    }

    /**
     * 记录：时间为毫秒，0 表示不限
     */
    public static ApiRequest<LotteryRecordInfo> getLotteryRecords(String accessToken, int page, int size,
                                                                  long startTime, long endTime) {
        // The long times and the int page and size are passed unchanged.
        return new RestRequest<>(LotteryRecordInfo.class, ApiConfig.getApiUrl(), "record/lottery")
                .addParam("access_token", accessToken)
                .addParam("page", page)
                .addParam("size", size)
                .addParam("start_time", startTime)
                .addParam("end_time", endTime);
    }

    public static ApiRequest<PayRecordInfo> getPayRecords(String accessToken, int page, int size, long startTime,
                                                          long endTime, int operateType, int dealState) {
        // Same paging and time range as getLotteryRecords, plus operateType and dealState, both
        // ints passed unchanged.
        return new RestRequest<>(PayRecordInfo.class, ApiConfig.getApiUrl(), "record/pay")
                .addParam("access_token", accessToken)
                .addParam("page", page)
                .addParam("size", size)
                .addParam("start_time", startTime)
                .addParam("end_time", endTime)
                .addParam("operate_type", operateType)
                .addParam("deal_state", dealState);
    }

    public static ApiRequest<RechargeRecordListResult> getRechargeRecords(String accessToken, int page, int size,
                                                                          long startTime, long endTime,
                                                                          int transactionType, int transactionStatus) {
        // Same shape as getPayRecords but with transactionType and transactionStatus, sent to
        // record/recharge and parsed into RechargeRecordListResult.
        return new RestRequest<>(RechargeRecordListResult.class, ApiConfig.getApiUrl(), "record/recharge")
                .addParam("access_token", accessToken)
                .addParam("page", page)
                .addParam("size", size)
                .addParam("start_time", startTime)
                .addParam("end_time", endTime)
                .addParam("transaction_type", transactionType)
                .addParam("transaction_status", transactionStatus);
    }

    /**
     * 主播印象标签
     */
    public static ApiRequest<StarTagsResult> getStarTags(long starId) {
        // starId goes in the path and no token is sent.
        return new RestRequest<>(StarTagsResult.class, ApiConfig.getApiUrl(), "tag/star")
                .addPath(starId);
    }

    public static ApiRequest<BaseResult> voteStarTag(String accessToken, long starId, String tagId) {
        // The vote carries the token, the star id as a long and the tag id as a String.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "tag/vote")
                .addParam("access_token", accessToken)
                .addParam("star_id", starId)
                .addParam("tag_id", tagId);
    }

    /**
     * 主播任务
     */
    public static ApiRequest<StarTaskExistResult> getStarTaskExist() {
        // Takes no parameters.
        return new RestRequest<>(StarTaskExistResult.class, ApiConfig.getApiUrl(), "startask/exist");
    }

    public static ApiRequest<StarTaskRankResult> getStarTaskRank(long roomId) {
        // The room id goes in the path.
        return new RestRequest<>(StarTaskRankResult.class, ApiConfig.getApiUrl(), "startask/rank")
                .addPath(roomId);
    }

    public static ApiRequest<BaseResult> grabSofa(int sofaId, String accessToken, long roomId, long coin) {
        // sofaId comes before the token, unlike the other methods here; coin is a long here but an
        // int in exchange.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "room/grab_sofa")
                .addParam("sofa_id", sofaId)
                .addParam("access_token", accessToken)
                .addParam("room_id", roomId)
                .addParam("coin", coin);
    }

    /**
     * 用微信授权码换取 openid 和 access_token
     */
    public static ApiRequest<WeChatResult> requestWeChatToken(String appId, String secret, String code) {
        // The app id, secret and code go as query parameters to the path oauth/wechat_token on
        // ApiConfig's base URL.
        return new RestRequest<>(WeChatResult.class, ApiConfig.getApiUrl(), "oauth/wechat_token")
                .addParam("appid", appId)
                .addParam("secret", secret)
                .addParam("code", code);
    }

    /**
     * 个人作品（视频）
     */
    public static ApiRequest<IndividualListResult> getIndividualList(long authorId, int type, int page, int size) {
        // Keyed by author id and type, and paged by page and size.
        return new RestRequest<>(IndividualListResult.class, ApiConfig.getApiUrl(), "individual/list")
                .addParam("author_id", authorId)
                .addParam("type", type)
                .addParam("page", page)
                .addParam("size", size);
    }

    public static ApiRequest<IndividualnickNameAndPicResult> getIndividualInfo(long userId) {
        // The user id goes in the path and no token is sent.
        return new RestRequest<>(IndividualnickNameAndPicResult.class, ApiConfig.getApiUrl(), "individual/user")
                .addPath(userId);
    }

    public static ApiRequest<IndividualnickNameAndPicResult> getIndividualUser(int userId) {
        // The int userId widens to long without loss, and the request is then built exactly as
        // getIndividualInfo builds it.
        return getIndividualInfo(userId);
    }

    public static ApiRequest<IndividualPlayDetail> getPlayDetail(long videoId) {
        // Overloaded by the token argument: this version sends only the path id, while the next
        // one also adds access_token.
        return new RestRequest<>(IndividualPlayDetail.class, ApiConfig.getApiUrl(), "individual/detail")
                .addPath(videoId);
    }

    public static ApiRequest<IndividualPlayDetail> getPlayDetail(String accessToken, long videoId) {
        // The video id goes in the path first, then the token is added as a query parameter.
        return new RestRequest<>(IndividualPlayDetail.class, ApiConfig.getApiUrl(), "individual/detail")
                .addPath(videoId)
                .addParam("access_token", accessToken);
    }

    public static ApiRequest<CommentVideoResult> getVideoComments(long videoId, int page, int size) {
        // The video id goes in the path, plus page and size for paging.
        return new RestRequest<>(CommentVideoResult.class, ApiConfig.getApiUrl(), "individual/comments")
                .addPath(videoId)
                .addParam("page", page)
                .addParam("size", size);
    }

    /**
     * praiseFlag 为 "1" 点赞、"-1" 取消
     */
    public static ApiRequest<PriaseResult> praiseVideo(String accessToken, String authorId, String videoId,
                                                       String videoType, String praiseFlag) {
        // praiseFlag is sent under the key "flag"; every argument is a String, including the ids.
        return new ParamRequest<>(PriaseResult.class, ApiConfig.getApiUrl(), "individual/praise")
                .addParam("access_token", accessToken)
                .addParam("author_id", authorId)
                .addParam("video_id", videoId)
                .addParam("video_type", videoType)
                .addParam("flag", praiseFlag);
    }

    public static ApiRequest<PriaseResult> reportVideoAction(String authorId, String videoId, String action,
                                                             String value) {
        // Sends no token; action and value are String fields passed as given, and the response is
        // parsed into PriaseResult, as with praiseVideo.
        return new ParamRequest<>(PriaseResult.class, ApiConfig.getApiUrl(), "individual/action")
                .addParam("author_id", authorId)
                .addParam("video_id", videoId)
                .addParam("action", action)
                .addParam("value", value);
    }

    public static ApiRequest<BaseResult> sendIndividualMessage(String accessToken, long videoId, long toUserId,
                                                               long fromUserId, int sendType, String content) {
        // Both the sender and receiver ids come from the caller alongside the token; sendType is
        // an int.
        return new ParamRequest<>(BaseResult.class, ApiConfig.getApiUrl(), "individual/message")
                .addParam("access_token", accessToken)
                .addParam("video_id", videoId)
                .addParam("to_user_id", toUserId)
                .addParam("from_user_id", fromUserId)
                .addParam("send_type", sendType)
                .addParam("content", content);
    }

    /**
     * 微秀：好声音与评论声音，按 (页, 条数)
     */
    public static ApiRequest<MicroGoodVoiceListResult> getMicroGoodVoiceList(int page, int size) {
        // getGoodVoiceList returns this same request.
        return new RestRequest<>(MicroGoodVoiceListResult.class, ApiConfig.getApiUrl(), "micro/good_voice")
                .addParam("page", page)
                .addParam("size", size);
    }

    public static ApiRequest<MicroGoodVoiceListResult> getGoodVoiceList(int page, int size) {
        // Alias of getMicroGoodVoiceList.
        return getMicroGoodVoiceList(page, size);
    }

    public static ApiRequest<MicroCommentVoiceListResult> getCommentVoiceList(int page, int size) {
        // Uses a separate path, micro/comment_voice, and a different result type from the
        // good-voice list.
        return new RestRequest<>(MicroCommentVoiceListResult.class, ApiConfig.getApiUrl(), "micro/comment_voice")
                .addParam("page", page)
                .addParam("size", size);
    }

    /**
     * 消费记录：时间为毫秒
     */
    public static ApiRequest<SpendRecordInfo> getSpendRecords(String accessToken, int page, int size,
                                                              long startTime, long endTime) {
        // Takes the same five parameters as getLotteryRecords but targets record/spend.
        return new RestRequest<>(SpendRecordInfo.class, ApiConfig.getApiUrl(), "record/spend")
                .addParam("access_token", accessToken)
                .addParam("page", page)
                .addParam("size", size)
                .addParam("start_time", startTime)
                .addParam("end_time", endTime);
    }
}

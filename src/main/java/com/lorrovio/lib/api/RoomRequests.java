/*
 * Static factories for live-room requests, each a RestRequest typed by the result class it parses
 * into, rooted at ApiConfig.getApiUrl() with a fixed endpoint. addPath appends segments in call
 * order, and addParam attaches named parameters. Each factory only builds and returns its request.
 */
package com.lorrovio.lib.api;

import com.lorrovio.lib.config.ApiConfig;
import com.lorrovio.lib.config.rank.RankType;
import com.lorrovio.lib.model.ActiveRankResult;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.GiftMarqueeResult;
import com.lorrovio.lib.model.QueryRoomGuardsResult;
import com.lorrovio.lib.model.RankSpendResult;
import com.lorrovio.lib.model.StarInfoResult;
import com.lorrovio.lib.model.TTLResult;
import com.lorrovio.sdk.utils.SdkInit;

/**
 * 类描述：直播间接口
 *
 */
public final class RoomRequests {

	public static com.lorrovio.sdk.request.Request<GiftMarqueeResult> queryGiftMarquee(int type){
	    // The type value becomes the path segment after public/gift_marquee.
	    return new com.lorrovio.sdk.request.RestRequest<GiftMarqueeResult>(GiftMarqueeResult.class, ApiConfig.getApiUrl(),"public/gift_marquee").addPath(type);
	}
	/**
	 * 请求房间管理员列表
	 * @param roomId
	 */
	public static com.lorrovio.sdk.request.Request<AudienceResult> queryRoomAdmins(long roomId) {
		return new com.lorrovio.sdk.request.RestRequest<AudienceResult>(AudienceResult.class, ApiConfig.getApiUrl(), "public/room_admin")
				.addPath(roomId);
	}

	/**
	 * 查询活跃度排行榜
	 * @param roomId
	 */
	public static com.lorrovio.sdk.request.Request<ActiveRankResult> queryActiveRank(long roomId, int size) {
		// roomId goes into the path, while size is sent as a parameter named size.
		return new com.lorrovio.sdk.request.RestRequest<ActiveRankResult>(ActiveRankResult.class,ApiConfig.getApiUrl(),"activevalue/active_rank")
				.addPath(roomId).addParam("size", size);
	}

    /**
     * 请求房间观众列表
     */
    public static com.lorrovio.sdk.request.Request<AudienceResult> queryUserList(long roomId, int page, int size) {
        // Paging is passed as separate page and size parameters after the roomId path segment.
        return new com.lorrovio.sdk.request.RestRequest<AudienceResult>(AudienceResult.class, ApiConfig.getApiUrl(),"roomuser/userlist").addPath(roomId).addParam("page", page).addParam("size", size);
    }

    /**
     * 查询消费排行
     */
    public static com.lorrovio.sdk.request.Request<RankSpendResult> queryRankSpend(RankType type, long roomId, int size) {
        // The first segment joins "room_user_" with type.getValue(), and roomId follows it as the
        // next segment.
        return new com.lorrovio.sdk.request.RestRequest<RankSpendResult>(RankSpendResult.class, ApiConfig.getApiUrl(),"rankdata").addPath("room_user_"+type.getValue()).addPath(roomId);
    }

    /**
     * 踢人
     */
    public static com.lorrovio.sdk.request.Request<TTLResult> kickUserTtl(String netId, long roomId) {
        // Segments go netId first, then roomId, and qd takes the value stored under key "f" in the
        // SDK's shared request parameters.
        return new com.lorrovio.sdk.request.RestRequest<TTLResult>(TTLResult.class, ApiConfig.getApiUrl(), "user/kick_ttl").addPath(netId).addPath(roomId).addParam
				("qd", SdkInit.RequestParams.getParams().get("f"));
    }

    /**
     * 查询房间主播信息
     */
    public static com.lorrovio.sdk.request.Request<StarInfoResult> queryRoomStar(long roomId) {
        // Unlike the admin list, the room id is sent as the room_id parameter, not as a path
        // segment.
        return new com.lorrovio.sdk.request.RestRequest<StarInfoResult>(StarInfoResult.class, ApiConfig.getApiUrl(), "roommanage/room_star")
                .addParam("room_id", roomId);
    }

    /**
     * 禁言
     */
    public static com.lorrovio.sdk.request.Request<TTLResult> shutupUserTtl(String netId, long roomId) {
        // Built the same way as kickUserTtl (netId, roomId, qd from "f") but against
        // user/shutup_ttl.
        return new com.lorrovio.sdk.request.RestRequest<TTLResult>(TTLResult.class, ApiConfig.getApiUrl(),
				"user/shutup_ttl").addPath(netId).addPath(roomId).addParam("qd", SdkInit
				.RequestParams.getParams().get("f"));
    }


	/**
	 * 守护列表*/
	public static com.lorrovio.sdk.request.Request<QueryRoomGuardsResult> queryRoomGuards(long roomId) {
		// The room id is passed as the room_id parameter.
		return new com.lorrovio.sdk.request.RestRequest<QueryRoomGuardsResult>(QueryRoomGuardsResult.class, ApiConfig.getApiUrl(),
				"roomuser/query_room_guards").addParam("room_id", roomId);
	}


}

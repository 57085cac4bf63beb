/*
 * Static helpers that act on the current live room held in RoomState. Some fetch the star's info
 * or the user's kick-out and mute TTLs through RoomRequests, then update RoomState, show toasts
 * and post EventCenter events from their callbacks. Others build a private greeting chat message
 * from the cached star info, fill in a chat user's picture from the audience list, decide whether
 * an entry effect may be shown, and keep a most-recent-first list of viewed stars in the cache.
 * The TTL callbacks compare their roomId with the current room, so an answer for a room already
 * left is dropped.
 */
package com.lorrovio.lib.util;

import android.content.Context;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.api.ResultCallback;
import com.lorrovio.lib.api.RoomRequests;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.RecentlyViewStarListResult;
import com.lorrovio.lib.model.StarInfoResult;
import com.lorrovio.lib.model.TTLResult;
import com.lorrovio.lib.ui.RoomState;
import com.lorrovio.sdk.utils.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class LiveRoomUtils {
	
	public static void refreshStarInfo(){
		// The callback first replaces the cached star info, then copies the new VIP type onto the
		// star's entry in the message list, and only then posts the success event, so listeners
		// read the updated state.
		RoomRequests.queryRoomStar(RoomState.getRoomId()).execute(new ResultCallback<StarInfoResult>(){

			@Override
			public void onResult(StarInfoResult result) {
				RoomState.setStarInfo(result);
				Message.To to = MessageUtils.findTo(RoomState.getMessages(), RoomState.getStarId());
				if(to != null){
					to.setVipType(result.getData().getUser().getVipType());
				}
				EventCenter.getInstance().post(EventType.REQUEST_LIVE_STAR_INFO_SUCCESS);
			}

			// Errors are ignored: RoomState keeps its previous star info and no event is posted.
			@Override
			public void onError(StarInfoResult result) {
			}
		});
	}
	
	public static void checkLiveEnd(final long roomId) {
		// The request is made only when an access token is cached; otherwise the method does
		// nothing.
		if (CacheManager.getImageCache().contains("AccessToken")) {
			RoomRequests.kickUserTtl(UserInfoHelper.getAccessToken(), roomId)
					.execute(new ResultCallback<TTLResult>() {

						@Override
						public void onResult(TTLResult result) {
							// The room may have changed while the request was in flight, and an
							// answer for another room is ignored.
							if (roomId == RoomState.getRoomId()) {
								// A positive TTL makes the user see a toast, leave the room, and
								// ask the live screen to close.
								if (result.getData().getTTL() > 0) {
									ToastUtils
											.showToast(AppResources.Strings.kicked_out_of_room, Toast.LENGTH_SHORT);
									RoomJoiner.leaveRoom();
									EventCenter
											.getInstance()
											.post(EventType.NOTIFY_LIVE_ACTIVITY_FINISH);
								}
							}
						}

						@Override
						public void onError(TTLResult result) {
						}
					});
		}
	}

	public static void applyShutUp(final long roomId, final boolean notifyRecovery) {
		if (CacheManager.getImageCache().contains("AccessToken")) {
			RoomRequests.shutupUserTtl(UserInfoHelper.getAccessToken(), roomId)
					.execute(new ResultCallback<TTLResult>() {
						@Override
						public void onResult(TTLResult result) {
							if (roomId == RoomState.getRoomId()) {
								long ttl = result.getData().getTTL();
								// A positive TTL marks the user as muted and passes the remaining
								// TTL with the SHUT_UP event; any other value clears the flag.
								if (ttl > 0) {
									RoomState.setShutUp(true);
									EventCenter.getInstance().post(EventType.SHUT_UP, ttl);
								} else {
									// The recovery toast and event fire only on a change from
									// muted to unmuted, and only when the caller passed
									// notifyRecovery true. The flag is cleared after this check so
									// that the check reads the previous state.
									if(RoomState.isShutUp() && notifyRecovery){
										ToastUtils.showToast(AppResources.Strings.shut_up_recovered, Toast.LENGTH_LONG);
										EventCenter.getInstance().post(EventType.RECOVER_SHUT_UP);
									}
									
									RoomState.setShutUp(false);
								}
							}
						}

						@Override
						public void onError(TTLResult result) {
						}
					});
		}
	}

	public static void sendGreetings(Context context){
		StarInfoResult result = RoomState.getStarInfo();
    	// A greeting is sent only when the cached star info belongs to the current star and the
    	// room has greeting text. The star info is dereferenced without a null check, so it must
    	// already be loaded.
    	if(result.getData().getUser().getId() == RoomState.getStarId() && result.getData().getRoom().getGreetings() != null){
   			Message.ReceiveModel message = new Message.ReceiveModel();
   			// The level comes from the star's total coin spend via LevelUtils and is reused for
   			// the message and for both lists below.
   			long level = LevelUtils.getLevelInfo(result.getData().getUser().getFinance().getCoinSpendTotal()).getLevel();
   			message.setLevel(level);
   			
   			Message.From from = new Message.From();
   			from.setNickName(result.getData().getUser().getNickName());
   			from.setId(result.getData().getUser().getId());
   			from.setVipType(result.getData().getUser().getVipType());
   			message.setFrom(from);
   			
   			// 更新列表中该用户的等级
			for (Message.To member : RoomState.getMessages()) {
				if (member.getId() == result.getData().getUser().getId()) {
					member.setLevel(level);
					break;
				}
			}
			// Private messages are kept in a separate list, so the same update repeats there;
			// break stops at the first matching id.
			for (Message.To member : RoomState.getPrivateMessages()) {
				if (member.getId() == result.getData().getUser().getId()) {
					member.setLevel(level);
					break;
				}
			}
   			
   			Message.To to = new Message.To();
   			to.setNickName(context.getString(AppResources.Strings.greeting_receiver_name));
   			// The receiver id is the logged-in user's id, or 0 for a guest.
   			if(LoginUtils.isLoggedIn()){
   				to.setId(UserInfoHelper.getUserInfo().getData().getId());
   			}else{
   				to.setId(0);
   			}
			
			to.setPrivate(true);
			message.setTo(to);
   			String content = result.getData().getRoom().getGreetings();
   			// Everything from the first "redirectUrl" on is cut off, so "Hi!redirectUrl…" becomes
   			// "Hi!"; without that marker the whole text is kept.
   			int index = content.indexOf("redirectUrl");
   			message.setContent(index >= 0 ? content.substring(0, index) : content);
   			message.setRoomId(result.getData().getUser().getStar().getRoomId());
    		    		
    		// Send failures are printed and swallowed, so the caller gets no signal.
    		try {
				ChatRoomSender.send(context, JsonUtils.toJson(message), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
	}
	
	public static void applyAudiencePic(ChatUserInfo chatUserInfo) {
		// 设置用户图像
		AudienceResult audienceResult = RoomState.getAudienceResult();
		if (audienceResult != null) {
			List<AudienceResult.User> users = audienceResult.getData().getUsers();
			if (users != null) {
				// There is no break, so if several audience entries share the id, the last one's
				// picture wins. With no match, the picture is left unchanged.
				for (AudienceResult.User user : users) {
					if (user.getId() == chatUserInfo.getId()) {
						chatUserInfo.setUserPic(user
								.getPicUrl());
					}
				}
			}
		}
	}
	
	public static boolean canShowEnterEffect(Context context, JSONObject json){
		// The json must carry a "data_d" object, because json_d is used without a null check; the
		// opt getters give 0 for a missing id, spend, vip or car.
		JSONObject json_d = json.optJSONObject("data_d");
		long id = json_d.optLong("_id");
		long spend = json_d.optLong("spend");
		
		boolean isMyself = false;
		if(LoginUtils.isLoggedIn()){
			isMyself = (id == UserInfoHelper.getUserInfo().getData().getId()) ? true : false;
		}
		
		// An id of 1000 or less never gets an effect, whatever the other tests say.
		boolean isId = (id > 1000) ? true : false;
		boolean isVip = ((json_d.optInt("vip") == 1) || (json_d.optInt("vip") == 2)) ? true : false;
		boolean isCar = (json_d.optLong("car") > 0) ? true : false;
	
		boolean isVisitorCount = false;
		int visitorCount = RoomState.getVisitorCount();
		long level = LevelUtils.getLevelInfo(spend).getLevel();
		
		int[] visitorCountForEffect = context.getResources().getIntArray(AppResources.Arrays.visitor_count_for_effect);
		int[] levelForEffect = context.getResources().getIntArray(AppResources.Arrays.level_for_effect);
		// 找到当前观众数所在的档位，再比较该档位要求的等级
		for(int i = visitorCountForEffect.length-1; i > 0; i--){
			// Tiers are checked from the highest down, and the loop stops before index 0, so tier
			// 0 never matches. For thresholds {0,50,200} and 120 visitors, the loop stops at i=1
			// and requires levelForEffect[1]. levelForEffect must be at least as long as the
			// thresholds array.
			if(visitorCount > visitorCountForEffect[i]){
				if(level >= levelForEffect[i]){
					isVisitorCount = true;
				}
				break;
			}
		}
		
		// The effect is shown only for an id above 1000 plus at least one of these: the user's own
		// entry, VIP 1 or 2, a car, or a level high enough for the visitor tier.
		if(!isId || !(isMyself || isVip || isCar || isVisitorCount)){
			return false;
		}
		return true;
	}
	
	public static void addRecentlyViewedStar(){
		RecentlyViewStarListResult listResult;
		// The list is stored under "RecentlyViewStarList" in the image cache; when it is absent, a
		// fresh result is used.
		if(CacheManager.getImageCache().contains("RecentlyViewStarList")){
			listResult = (RecentlyViewStarListResult) CacheManager
			.getImageCache().get("RecentlyViewStarList");
		}else{
			listResult = new RecentlyViewStarListResult();
		}
		
		List<RecentlyViewStarListResult.User> users = listResult.getUsers();
		// Any existing entry for the current star is removed first, so the star is never listed
		// twice. The break ends the loop right after the list changes.
		for (RecentlyViewStarListResult.User u : users) {
			if (u.getStarId() == RoomState.getStarId()) {
				users.remove(u);
				break;
			}
		}
		// The list holds 10 entries: when it is full, the oldest (last) entry is dropped before
		// the insert, so 10 entries stay 10.
		if (users.size() == 10) {
			users.remove(9);
		}

		RecentlyViewStarListResult.User user = new RecentlyViewStarListResult.User();
		user.setStarId(RoomState.getStarId());
		user.setRoomId(RoomState.getRoomId());
		user.setNickName(RoomState.getNickName());
		user.setIsLive(RoomState.getIsLive());
		user.setLevel(RoomState.getStarLevel());
		user.setVisitorCount(RoomState.getVisitorCount());
		user.setPicUrl(RoomState.getPicUrl());
		user.setCoverUrl(RoomState.getCoverUrl());
		user.setFollowers(RoomState.getFollowers());
		
		// The newest star goes to index 0, which keeps the list most recent first; the list is
		// then written back to the cache.
		users.add(0, user);
		listResult.setUsers(users);
		
		CacheManager
				.getImageCache().put("RecentlyViewStarList", listResult);
	}
}

/*
 * Holds the state of the one live room being shown, in static fields shared by every caller: the
 * star's identity and level, the room picture, audience results, the two chat-target lists, the
 * player and its view, guard data and chat modes. loadFromIntent fills the fields from the launch
 * intent and an optional URI query. setStarInfo later swaps in server data, and several getters
 * prefer that data once it is set. reset clears most fields and releases the player when the room
 * is left. Many getters are aliases that return the same field under another name.
 */
package com.lorrovio.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.media.LivePlayer;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.Finance;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.QueryRoomGuardsResult;
import com.lorrovio.lib.model.StarInfoResult;
import com.lorrovio.lib.model.UserInfoResult;
import com.lorrovio.lib.util.ChatTargetUtils;
import com.lorrovio.lib.util.FeatherManager;
import com.lorrovio.lib.util.LevelUtils;
import com.lorrovio.lib.util.LoginUtils;
import com.lorrovio.lib.util.RoomLaunchParams;
import com.lorrovio.lib.util.SharedPrefs;
import com.lorrovio.lib.util.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomState {
	
	private static int liveMode;
	
	

	private static int visitorCount;
	private static boolean widgetVisible;

	
	private static long roomId;
	private static String roomPicUrl;
	private static boolean isLive;
	private static int starLevel;
	/**
	 * The star's user id. setFansValue, getFansValue, getStarId and their aliases all read or
	 * write this field.
	 */
	private static long starId;
	private static int starFollowers;
	private static String starName;
	private static String starPic;
	private static AudienceResult audienceResult;
	private static AudienceResult guestAudienceResult;
	
	/**
	 * Chat targets for public and private chat. Both lists are created once and never replaced, so
	 * references returned by the getters stay valid after reset.
	 */
	private static List<Message.To> messages = new ArrayList<Message.To>();
	private static List<Message.To> privateMessages = new ArrayList<Message.To>();
	private static StarInfoResult starInfo;
	
	/**
	 * Null means no chat target is selected; reset returns it to null.
	 */
	private static Message.To selectedMessageTo = null;
	
	private static long lastTime;
	private static boolean reloadFlag;
	
	private static boolean playing;

	private static LivePlayer player;
	private static String playerTitle;
	private static View playerView;
	
	private static boolean fromUc;
	
	private static boolean guardFlag;

	public static void setStarInfo(StarInfoResult result) {
		// The star's id and nickname come from the user object inside the result, so the result,
		// its data and its user must be non-null here.
		long starUid = result.getData().getUser().getId();
		String starNick = result.getData().getUser().getNickName();
		
		setFansValue(starUid);
		setStarName(starNick);
		
		// A null nickname adds no chat target. Otherwise the star is added to both lists with
		// VipType.NONE, the star privilege value and 0L.
		if (starNick != null) {
			ChatTargetUtils.addTarget(getMessages(), starUid, starNick, VipType.NONE, PrivType.STAR.getValue(), 0L);
			ChatTargetUtils.addTarget(getPrivateMessages(), starUid, starNick, VipType.NONE, PrivType.STAR.getValue(), 0L);
		}
		
		int newStarLevel = 0;
		Finance finance = result.getData().getUser().getFinance();
		if (finance != null) {
			newStarLevel = (int) LevelUtils.getSpendLevelInfo(finance.getBeanCountTotal()).getLevel();  // 按豆总数取等级
		}
		
		// The upgrade event is posted only when earlier star info exists for the same uid and the
		// level rose. For example, a stored 7 and a new 8 post STAR_UPGRADE once, while the first
		// info for a room, or info for a different star, posts nothing.
		if (starInfo != null) {
			long oldStarUid = starInfo.getData().getUser().getId();
			if (oldStarUid == starUid) {  // 如果是同一个主播
				if (newStarLevel > starLevel) {  // 如果状态变新等级了
					starLevel = newStarLevel;
					EventCenter.getInstance().post(EventType.STAR_UPGRADE);
				}
			}
		}
		
		starInfo = result;
		// The stored level always follows the new result, so a lower level, or level 0 from
		// missing finance data, also replaces it.
		starLevel = newStarLevel;
	}
	
	public static StarInfoResult getStarInfo() {
		return starInfo;
	}
	
	public static int getLiveMode() {
		return liveMode;
	}
	
	public static void setLiveMode(int liveMode) {
		RoomState.liveMode = liveMode;
	}
	
	public static long getRoomId() {
		return roomId;
	}
	
	public static long getSongPrice() {
		// Without star info the song price is 0L.
		return starInfo != null ? starInfo.getData().getRoom().getSongPrice() : 0L;
	}
	
	public static String getLiveId() {
		// Without star info the live id is an empty string.
		return starInfo != null ? starInfo.getData().getRoom().getLiveId() : "";
	}
	
	/**
	 * The server's room picture wins once star info is set; before that, the URL from the launch
	 * intent is used.
	 */
	public static String getRoomPicUrl() {
		return starInfo != null ? starInfo.getData().getRoom().getPicUrl() : roomPicUrl;
	}
	
	public static void setRoomId(long roomId) {
		RoomState.roomId = roomId;
	}
	
	public static void setRoomPicUrl(String picUrl) {
		RoomState.roomPicUrl = picUrl;
	}
	
	public static boolean isLive() {
		return isLive;
	}
	
	public static void setLive(boolean isLive) {
		RoomState.isLive = isLive;
	}
	
	public static int getStarLevel() {
		return starLevel;
	}
	
	public static void setStarLevel(int starLevel) {
		RoomState.starLevel = starLevel;
	}
	
	public static long getFansValue() {
		return starId;
	}
	
	public static void setFansValue(long starId) {
		RoomState.starId = starId;
	}
	
	public static String getStarName() {
		// Only null falls back to the default label. reset stores an empty string, so after reset
		// this returns an empty string until a name is set.
		return starName != null ? starName : "主播";
	}
	
	public static void setStarName(String starName) {
		RoomState.starName = starName;
	}
	
	public static int getVisitorCount() {
		return visitorCount;
	}
	
	public static void setVisitorCount(int visitorCount) {
		RoomState.visitorCount = visitorCount;
	}
	
	public static String getStarPic() {
		// As with the room picture, the star info picture overrides the intent value once star
		// info is set.
		return starInfo != null ? starInfo.getData().getUser().getPicUrl() : starPic;
	}
	
	public static void setStarPic(String starPic) {
		RoomState.starPic = starPic;
	}
	
	public static long[] getGiftWeek() {
		// Null before star info arrives, so callers must check.
		return starInfo != null ? starInfo.getData().getUser().getStar().getGiftWeek() : null;
	}
	
	public static AudienceResult getAudienceResult() {
		return audienceResult;
	}
	
	public static AudienceResult getGuestAudienceResult() {
		return guestAudienceResult;
	}
	
	public static void setAudienceResult(AudienceResult audienceResult) {
		RoomState.audienceResult = audienceResult;
	}
	
	public static void setGuestAudienceResult(AudienceResult result) {
		RoomState.guestAudienceResult = result;
	}
	public static List<Message.To> getMessages() {
		// Returns the list itself, so changes made by one caller are seen by every user of this
		// state.
		return messages;
	}
	

	public static Message.To getSelectedMessageTo() {
		return selectedMessageTo;
	}
	public static void setSelectedMessageTo(Message.To selectedMessageTo) {
		RoomState.selectedMessageTo = selectedMessageTo;
	}
	
	public static boolean isPlaying() {
		return playing;
	}
	
	public static void setPlaying(boolean playing) {
		RoomState.playing = playing;
	}

	
	public static long getLastTime() {
		return lastTime;
	}
	
	public static void setLastTime(long lastTime) {
		RoomState.lastTime = lastTime;
	}
	
	public static boolean isReloadFlag() {
		return reloadFlag;
	}
	
	public static void setReloadFlag(boolean reloadFlag) {
		RoomState.reloadFlag = reloadFlag;
	}
	
	/**
	 * liveMode, starFollowers, widgetVisible and giftMarqueeVisible are left as they are.
	 * loadFromIntent sets them again.
	 */
	public static void reset() {
		roomId = 0L;
		roomPicUrl = "";
		isLive = false;
		starLevel = 0;
		starId = 0L;
		starName = "";
		visitorCount = 0;
		starPic = "";
		lastTime = 0L;
		reloadFlag = false;
		fromUc = false;
		guardFlag = false;
		starInfo = null;
		audienceResult = null;
		guestAudienceResult = null;
		selectedMessageTo = null;
		playing = false;
		// The lists are emptied in place rather than replaced, so lists already handed out become
		// empty too.
		messages.clear();
		privateMessages.clear();
		// The listener is detached before release, then the reference is dropped so getPlayer
		// returns null.
		if (player != null) {
			player.setListener((LivePlayer.Listener) null);
			player.release();
			player = null;
		}
		playerTitle = null;
		playerView = null;
		guardsResult = null;
		privateMode = false;
		shutUp = false;
		topFanId = 0L;
	}
	
	public static void loadFromIntent(Intent intent) {
		// Intent extras read through RoomLaunchParams give the first values; a URI query, when
		// present, overrides some of them.
		RoomLaunchParams params = new RoomLaunchParams(intent);
		
		long roomId = params.getRoomId();
		long starUid = params.getStarId();
		String starPic = params.getStarPicUrl();
		// Null picture URLs become empty strings, so the stored pictures are not null after
		// loading.
		if (starPic == null) {
			starPic = "";
		}
		String roomPicUrl = params.getRoomPicUrl();
		if (roomPicUrl == null) {
			roomPicUrl = "";
		}
		String starName = params.getStarNickName();
		int starLevel = params.getStarLevel();
		boolean isLive = params.isLive();
		int visitorCount = params.getVisitorCount();
		boolean isFromUc = params.isFromUc();
		int starFollowers = params.getStarFollowers();
		int liveMode = params.getLiveMode();
		
		Uri data = intent.getData();
		if (data != null) try {
			// A missing or non-numeric room_id, star_id, star_level or star_followers ends the
			// reading there: the values read before it are kept and the setters below still run.
			roomId = Long.parseLong(data.getQueryParameter("room_id"));
			// Example: a URI with room_id=12 and star_id=abc stores room 12 and keeps the intent's
			// star id, level, live flag, name and follower count.
			starUid = Long.parseLong(data.getQueryParameter("star_id"));
			starLevel = Integer.parseInt(data.getQueryParameter("star_level"));
			// Once reading gets this far, is_live and is_from_uc are true only for the exact text
			// true. An absent parameter overrides the intent value with false.
			isLive = "true".equals(data.getQueryParameter("is_live"));
			isFromUc = "true".equals(data.getQueryParameter("is_from_uc"));
			// An absent star_nick_name gives null, which skips the chat targets below and makes
			// getStarName return the default label.
			starName = data.getQueryParameter("star_nick_name");
			starFollowers = Integer.parseInt(data.getQueryParameter("star_followers"));
		} catch (NumberFormatException e) {
		}
		
		if (starName != null) {
			ChatTargetUtils.addTarget(getMessages(), starUid, starName, VipType.NONE, PrivType.STAR.getValue(), 0L);
			ChatTargetUtils.addTarget(getPrivateMessages(), starUid, starName, VipType.NONE, PrivType.STAR.getValue(), 0L);
		}
		setLiveMode(liveMode);
		setRoomId(roomId);
		setRoomPicUrl(roomPicUrl);
		setLive(isLive);
		setStarLevel(starLevel);
		setFansValue(starUid);
		setStarName(starName);
		setVisitorCount(visitorCount);
		setStarPic(starPic);
		setFromUc(isFromUc);
		setStarFollowersValue(starFollowers);
		// Both marquee flags come from preferences and default to true when the key is absent.
		setWidgetVisible(SharedPrefs.getPreferences().getBoolean("show_broadcast_marquee", true));
		setGiftMarqueeVisible(SharedPrefs.getPreferences().getBoolean("show_gift_marquee", true));
	}

	public static LivePlayer getPlayer() {
		return player;
	}
	
	public static void setPlayer(LivePlayer player) {
		RoomState.player = player;
	}
	
	public static String getPlayerTitle() {
		return playerTitle;
	}
	
	public static void setPlayerTitle(String playerTitle) {
		RoomState.playerTitle = playerTitle;
	}

	public static View getPlayerView() {
		return playerView;
	}
	
	public static void setPlayerView(View playerView) {
		RoomState.playerView = playerView;
	}
	
	public static boolean isFromUc() {
		return fromUc;
	}
	
	public static void setFromUc(boolean fromUc) {
		RoomState.fromUc = fromUc;
	}
	
	public static boolean isGuardFlag() {
		return guardFlag;
	}

	private static QueryRoomGuardsResult guardsResult;
	
	/**
	 * Sets guardFlag when the logged-in user's id matches any guard in the list. It never clears
	 * the flag; in this class only reset does.
	 */
	public static void setGuardsResult(QueryRoomGuardsResult result) {
		RoomState.guardsResult = result;
		
		// getDataList must be non-null. Each matching entry calls FeatherManager.updateInterval,
		// so a duplicated id calls it twice.
		for (QueryRoomGuardsResult.Data guard : result.getDataList()) {
			// Login is checked first, so user info is read only for a logged-in user.
			if (LoginUtils.isLoggedIn() && guard.get_id() == UserInfoHelper.getUserInfo().getData().getId()) {
				guardFlag = true;
				FeatherManager.updateInterval();
			}
		}
	}
	
	public static QueryRoomGuardsResult getGuards() {
		return guardsResult;
	}

	public static boolean isWidgetVisible() {
		return widgetVisible;
	}
		
	public static void setWidgetVisible(boolean widgetVisible) {
		RoomState.widgetVisible = widgetVisible;
		
	}

	public static boolean isGiftMarqueeVisible() {
		return giftMarqueeVisible;
	}

	public static void setGiftMarqueeVisible(boolean giftMarqueeVisible) {
		RoomState.giftMarqueeVisible = giftMarqueeVisible;
	}
	
	private static boolean giftMarqueeVisible;

	public static void setStarFollowersValue(int followersValue) {
		RoomState.starFollowers = followersValue;
		
	}

	public static int getStarFollowers() {
		return starFollowers;
	}

	public static List<Message.To> getPrivateMessages() {
		return privateMessages;
	}
	

	private static boolean privateMode;
	private static boolean shutUp;
	private static long topFanId;

	public static long getStarId() {
		return starId;
	}

	/**
	 * Returns the star's id, not the viewer's.
	 */
	public static long getUserId() {
		return getStarId();
	}

	public static String getStarNumber() {
		return String.valueOf(getStarId());
	}

	public static String getStarNickName() {
		return getStarName();
	}

	public static String getStarNickname() {
		return getStarName();
	}

	public static String getNickName() {
		return getStarName();
	}

	public static String getRoomTitle() {
		return getStarName();
	}

	public static String getStarPicUrl() {
		return getStarPic();
	}

	public static String getStarHeadUrl() {
		return getStarPic();
	}

	public static String getPicUrl() {
		return getStarPic();
	}

	public static String getCoverUrl() {
		return getRoomPicUrl();
	}

	public static String getRoomCover() {
		return getRoomPicUrl();
	}

	public static String getRoomCoverUrl() {
		return getRoomPicUrl();
	}

	public static boolean isLiveOn() {
		return isLive();
	}

	public static boolean getIsLive() {
		return isLive();
	}

	public static boolean isLiveRoom() {
		return isLive();
	}

	/**
	 * Reports the live flag, not the playing field.
	 */
	public static boolean isRoomPlaying() {
		return isLive();
	}

	/**
	 * Whether the song hint shows: only while the star is live.
	 */
	public static boolean getStarAvatar() {
		return isLive();
	}

	/**
	 * The level of the logged-in viewer, not of the star; getStarLevel gives the star's level.
	 */
	public static int getLevel() {
		return getUserLevel();
	}

	public static int getFollowers() {
		return getStarFollowers();
	}

	/**
	 * Loading state is kept in the reload flag.
	 */
	public static void setRoomLoading(boolean loading) {
		setReloadFlag(loading);
	}

	public static QueryRoomGuardsResult getGuardsResult() {
		return getGuards();
	}

	public static boolean isGuard() {
		return isGuardFlag();
	}

	public static long[] getWeekStarGiftIds() {
		return getGiftWeek();
	}

	public static AudienceResult getAudience() {
		return getAudienceResult();
	}

	public static AudienceResult getSecondaryAudienceResult() {
		return getGuestAudienceResult();
	}

	public static void setShowGift(boolean show) {
		setGiftMarqueeVisible(show);
	}

	public static void setShowBroadcast(boolean show) {
		setWidgetVisible(show);
	}

	/**
	 * The logged-in user's level from total coin spend; 0 for guests.
	 */
	public static int getUserLevel() {
		UserInfoResult userInfo = UserInfoHelper.getUserInfo();
		// Missing finance data also gives 0. When user info exists, getData must be non-null.
		if (userInfo == null || userInfo.getData().getFinance() == null) {
			return 0;
		}
		// This is the same spend-to-level mapping that AudienceUserComparator uses for audience
		// members.
		return (int) LevelUtils.getLevelInfo(userInfo.getData().getFinance().getCoinSpendTotal()).getLevel();
	}

	/**
	 * Private chat: messages go to the selected target only.
	 */
	public static boolean isPrivateMode() {
		return privateMode;
	}

	public static void setPrivateMode(boolean privateMode) {
		RoomState.privateMode = privateMode;
	}

	/**
	 * isPrivateChat and isSecretMode both read privateMode.
	 */
	public static boolean isPrivateChat() {
		return privateMode;
	}

	public static boolean isSecretMode() {
		return privateMode;
	}

	public static boolean isShutUp() {
		return shutUp;
	}

	public static void setShutUp(boolean shutUp) {
		RoomState.shutUp = shutUp;
	}

	/**
	 * Returns the same shutUp value boxed as a Boolean, so it is never null.
	 */
	public static Boolean isMuted() {
		return shutUp;
	}

	/**
	 * The audience member who spent the most in this room.
	 */
	public static long getTopSpenderId() {
		return topFanId;
	}

	public static long getSpendMostUserId() {
		return topFanId;
	}

	/**
	 * This is the only setter for the top fan id; reset returns it to 0L.
	 */
	public static void setTopFanId(long topFanId) {
		RoomState.topFanId = topFanId;
	}

	/**
	 * The member voice messages go to: the star.
	 */
	public static long getCurrentRoomMember() {
		return getStarId();
	}
}

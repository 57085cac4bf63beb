/*
 * Keeps the current live room's state in static fields, like RoomState but with a smaller set:
 * star identity, room picture, level, audience, chat-target lists and player. loadFromIntent fills
 * the fields from intent extras and an optional URI query, and reset clears them when the room is
 * left. The remaining getters, several of them aliases, read the same fields.
 */
package com.lorrovio.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorrovio.lib.constant.type.PrivType;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.media.LivePlayer;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.QueryRoomGuardsResult;
import com.lorrovio.lib.model.StarInfoResult;
import com.lorrovio.lib.util.ChatTargetUtils;
import com.lorrovio.lib.util.RoomLaunchParams;
import com.lorrovio.lib.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class RoomStateLegacy {
    private static StarInfoResult starInfo; //主播个人信息
    /**
     * Star name, star picture and room picture as given by the intent. starName may be null, and
     * getStarName covers that case.
     */
    private static String starName,starPic,roomPicUrl;
    private static long roomId;//房间号 room_id
    private static int starLevel;
    /**
     * The star's user id, read by getFansValue and getXyStarId.
     */
    private static long starId;
    private static String playerTitle;
	private static int starFollowers;
    /**
     * loadFromIntent sets the marquee visibility flags from preferences.
     */
    private static boolean widgetVisible;
    private static boolean fromUc;
    private static boolean isLive;
    
	private static QueryRoomGuardsResult guardsResult;
	private static int visitorCount;
	private static long lastTime;
    
    private static boolean giftMarqueeVisible;
    private static boolean reloadFlag;
    private static boolean playing;

    private static View playerView;
    private static LivePlayer player;
    private static AudienceResult guestAudienceResult;
	private static AudienceResult audienceResult;
	
	private static Message.To selectedMessageTo = null;

    /**
     * Chat-target lists shared by every caller; reset empties them in place.
     */
    private static List<Message.To> messages = new ArrayList<Message.To>();
    private static List<Message.To> privateMessages = new ArrayList<Message.To>();
    private static int liveMode;

    public static int getStarFollowers(){
    	return starFollowers;
    }
    
    public static void setLiveMode(int liveMode) {
    	RoomStateLegacy.liveMode = liveMode;
    }

    public static void setRoomId(long roomId) {RoomStateLegacy.roomId = roomId;}
    
    /**
     * Reads intent extras first, lets a URI query override them, then stores the result through
     * the setters.
     */
    public static void loadFromIntent(Intent intent) {
		RoomLaunchParams params = new RoomLaunchParams(intent);

		long roomId = params.getRoomId();
		long starUid = params.getStarId();
		String starPic = params.getStarPicUrl();
		// Null pictures become empty strings.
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
		// liveMode is applied after the URI step, which does not change it.
		int liveMode = params.getLiveMode();
		// 直接写入字段，解析失败时保留已读到的值
		starFollowers = params.getStarFollowers();
		
		Uri data = intent.getData();
		// Example: room_id=30, star_id=9 and star_level=x store room 30 and star 9, and keep the
		// intent's level, live flag, name and followers.
		if (data != null) try {
			roomId = Long.parseLong(data.getQueryParameter("room_id"));
			starUid = Long.parseLong(data.getQueryParameter("star_id"));
			starLevel = Integer.parseInt(data.getQueryParameter("star_level"));
			// Once reading gets this far, is_live and is_from_uc become false unless the text is
			// exactly true.
			isLive = "true".equals(data.getQueryParameter("is_live"));
			isFromUc = "true".equals(data.getQueryParameter("is_from_uc"));
			starName = data.getQueryParameter("star_nick_name");
			// A missing or non-numeric value ends the reading here; the setters below still run.
			starFollowers = Integer.parseInt(data.getQueryParameter("star_followers"));
		} catch (NumberFormatException e) {
		}
		
		// A null name adds no chat target. Otherwise the star joins both lists with VipType.NONE
		// and the star privilege value.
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
		// starFollowers already holds the chosen value, so this writes the field back to itself.
		setStarFollowersValue(starFollowers);
		// The marquee flags default to true when preferences lack the key.
		setWidgetVisible(SharedPrefs.getPreferences().getBoolean("show_broadcast_marquee", true));
		setGiftMarqueeVisible(SharedPrefs.getPreferences().getBoolean("show_gift_marquee", true));
	}

    public static void setRoomPicUrl(String picUrl) {
        RoomStateLegacy.roomPicUrl = picUrl;
    }

    public static void setWidgetVisible(boolean widgetVisible) {
		RoomStateLegacy.widgetVisible = widgetVisible;
	}

	public static void setStarFollowersValue(int followersValue) {
		RoomStateLegacy.starFollowers = followersValue;
	}

	public static void setFansValue(long starId) {
		RoomStateLegacy.starId = starId;
	}

	public static void setStarName(String starName) {
		RoomStateLegacy.starName = starName;
	}

	public static void setGiftMarqueeVisible(boolean giftMarqueeVisible) {
		RoomStateLegacy.giftMarqueeVisible = giftMarqueeVisible;
	}

	public static void setStarLevel(int starLevel) {
	    RoomStateLegacy.starLevel = starLevel;
	}

	public static void setStarPic(String starPic) {
		RoomStateLegacy.starPic = starPic;
	}

	public static void setLive(boolean isLive) {
	    RoomStateLegacy.isLive = isLive;
	}

	public static void setVisitorCount(int visitorCount) {
		RoomStateLegacy.visitorCount = visitorCount;
	}

	public static void setFromUc(boolean fromUc) {
		RoomStateLegacy.fromUc = fromUc;
	}
	public static long getRoomId() {return roomId;}

    public static String getRoomPicUrl() {
        // The room picture from star info, when present, overrides the intent value.
        return starInfo != null ? starInfo.getData().getRoom().getPicUrl() : roomPicUrl;
    }

    public static boolean isLive() {
        return isLive;
    }
    
    public static int getStarLevel() { return starLevel;}

    public static long getFansValue() {
        return starId;
    }

    public static String getStarName() {
       // Only null gives the default label; after reset the name is an empty string.
       return starName != null ? starName : "主播";
    }

    public static int getVisitorCount() {
        return visitorCount;
    }

	
    public static String getStarPic() {
        return starInfo != null ? starInfo.getData().getUser().getPicUrl() : starPic;
    }

    public static List<Message.To> getMessages() {
        // Returns the shared list itself, so changes made by callers are visible everywhere.
        return messages;
    }
    
    public static List<Message.To> getPrivateMessages() {
        return privateMessages;
    }
    
    /**
     * liveMode, starFollowers, widgetVisible and giftMarqueeVisible are left as they are until
     * the next loadFromIntent.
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
        starInfo = null;
        audienceResult = null;
        guestAudienceResult = null;
        selectedMessageTo = null;
        playing = false;
        messages.clear();
        privateMessages.clear();
        // The listener is cleared before the player is released and the reference dropped.
        if (player != null) {
        	player.setListener((LivePlayer.Listener) null);
        	player.release();
        	player = null;
        }
        // The player title and view are dropped along with the player.
        playerTitle = null;
        playerView = null;
        guardsResult = null;
    }

    public static boolean getIsLive() {
        return isLive();
    }

    /**
     * The star id, read through getFansValue.
     */
    public static long getXyStarId() {
        return getFansValue();
    }

    public static String getNickName() {
        return getStarName();
    }

    public static String getPicUrl() {
        return getStarPic();
    }

    public static String getCoverUrl() {
        return getRoomPicUrl();
    }

    /**
     * Returns the star level.
     */
    public static int getCommendCount() {
        return getStarLevel();
    }

    /**
     * The follower count from the last loadFromIntent or setStarFollowersValue; reset leaves it as
     * it is.
     */
    public static int getFollowers() {
        return getStarFollowers();
    }

}

/*
 * Keeps the cached follow and recently viewed star lists in step with live status changes, and
 * answers follow checks. The update methods fetch the FavStarList and RecentlyViewStarList objects
 * from the data cache and change them in place through their setters; nothing is written back or
 * returned. The follow checks read the followed star ids from ActivityRouter.
 */
package com.lorrovio.lib.util;

import com.lorrovio.lib.model.FavStarListResult;
import com.lorrovio.lib.model.RecentlyViewStarListResult;
import com.lorrovio.lib.model.RoomListResult;

import java.util.List;

/**
 * Adds auxiliary functions to handle favorite stars in
 * RecentlyViewStarList and FavStarList on client side
 * 
 *
 */
public class FavoriteStarSync {

	/**
	 * 更新缓存中主播的直播状态
	 * @param starId 用户UID号
	 * @param isLive 是否直播
	 */
	public static void updateLiveState(long starId, boolean isLive) {
		//关注列表
		if (CacheManager.getImageCache().contains("FavStarList")) {
			FavStarListResult favStarList = (FavStarListResult) CacheManager.getImageCache().get("FavStarList");
			FavStarListResult.Data userData = favStarList.getData();
			List<FavStarListResult.StarInfo> infos = userData.getStarInfoList();
			for (FavStarListResult.StarInfo starInfo : infos) {
				// This matches on the room id and has no break, so every entry with that room id
				// is updated.
				if (starInfo.getRoom().getId() == starId) {
					starInfo.getRoom().setIsLive(isLive);
				}
			}
		}
		//最近观看列表
		if (CacheManager.getImageCache().contains("RecentlyViewStarList")) {
			RecentlyViewStarListResult recentlyViewStarList = (RecentlyViewStarListResult) CacheManager.getImageCache().get("RecentlyViewStarList");
			List<RecentlyViewStarListResult.User> recentUsers = recentlyViewStarList.getUsers();
			for (RecentlyViewStarListResult.User user : recentUsers) {
				// This matches on the star id and stops at the first match.
				if (user.getStarId() == starId) {
					user.setIsLive(isLive);
					break;
				}
			}
		}
	}
	
	
	/**
	 * 同步关注列表中的直播状态和观众数
	 * 
	 * @param roomList 最新的直播状态
	 */
	public static void syncRoomList(RoomListResult roomList) {
		if (CacheManager.getImageCache().contains("FavStarList") && roomList != null) {
            List<RoomListResult.Data> newestRooms =
            		roomList.getDataList();
            for (RoomListResult.Data aRoom : newestRooms) {
            	
            	// Find corresponding record in FavStarList
            	FavStarListResult favStarList = (FavStarListResult) CacheManager.getImageCache().get("FavStarList");
            	FavStarListResult.Data userData = favStarList.getData();
            	List<FavStarListResult.StarInfo> infos = userData.getStarInfoList();
            	for (FavStarListResult.StarInfo starInfo : infos) {
            		if (starInfo.getUser().getId() != aRoom.getId()) {
            			continue;
            		}
            		
            		// Update room info
            		starInfo.getRoom().setIsLive(aRoom.getIsLive());
            		// Only the live state and the visitor count are copied; a room with no
            		// matching entry changes nothing.
            		starInfo.getRoom().setVisitorCount(aRoom.getVisitorCount());
            		
        		}
            }
		}
	}
	

	public static boolean isStarFollowed(long starId) {

		// The long is boxed to a Long for contains, so only Long elements can match.
		return ActivityRouter.getFollowedStarIds().contains(starId);
	}
	

	public static boolean isFollowed(long starId) {
		return isStarFollowed(starId);
	}
}

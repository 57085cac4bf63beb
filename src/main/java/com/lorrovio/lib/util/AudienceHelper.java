/*
 * Helpers for a live room's audience. getAudienceRole derives a role from the owner id and the
 * audience list. addAudienceUser and addOrUpdateUser keep a Message.To list with at most one entry
 * per user id. checkSpendLevel tests whether the current user's total coin spend reaches a
 * qualifying level. The current user always comes from UserInfoHelper.getUserInfo().
 */
package com.lorrovio.lib.util;

import android.content.Context;
import android.widget.Toast;

import com.lorrovio.lib.AppResources;
import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.model.ChatUserInfo;
import com.lorrovio.lib.model.Message;
import com.lorrovio.lib.model.UserInfoResult;

import java.util.List;

/**
 * 观众房间职位辅助类。
 */
public class AudienceHelper {
	// 两个id相同返回3，在观众列表中返回2，否则返回1
	public static int getAudienceRole(long userId, long ownerId, AudienceResult audienceList){
		// The owner check runs first, so an owner who also appears in the list still gets 3; a
		// null audience list gives 1 to everyone except the owner.
		boolean isAudienceMember;
		
		if(userId == ownerId){
			return 3;
		}else{
			isAudienceMember = isUserInAudience(userId, audienceList);
			if(isAudienceMember){
				return 2;
			}else{
				return 1;
			}
		}
	}
	
	/**
	 * 向目标列表中添加或更新用户信息。
	 */
	public static Message.To addAudienceUser(ChatUserInfo userInfo, List<Message.To> atList) {
		// Returns null and leaves the list unchanged when no current user is loaded, when userInfo
		// has id 0, or when it is the current user; a toast appears only in that last case.
		Message.To user = null;
		long userId;

		if (null != UserInfoHelper.getUserInfo() && null != UserInfoHelper.getUserInfo().getData()) {
			userId = UserInfoHelper.getUserInfo().getData().getId();

			if (userInfo.getId() != 0) {
				if (userInfo.getId() == userId) {
					ToastUtils.showToast(AppResources.Strings.select_self_tip, Toast.LENGTH_SHORT);
				} else {
					user = addOrUpdateUser(atList, userInfo.getId(), userInfo.getName(),
							userInfo.getVipType(), userInfo.getType(), userInfo.getLevel());
				}
			}
		}

		return user;
	}
	
	/**
	 * Linear scan that returns the first entry with a matching id, or null.
	 */
	public static Message.To findUserById(List<Message.To> atList, long id) {
		for(Message.To user : atList){
			if(user.getId() == id){
				return user;
			}
		}
		return null;
	}
	
	/**
	 * 添加或更新用户信息。
	 */
	public static Message.To addOrUpdateUser(List<Message.To> atList, long userId, String name, VipType vipType, int type, long memberLevel) {
		// An existing entry is updated in place, so repeated calls for one id never add
		// duplicates; otherwise a new entry is appended. All five fields are overwritten either
		// way.
		Message.To user = findUserById(atList, userId);
		
		if(user == null){
			user = new Message.To();
			atList.add(user);
		}
		
		user.setId(userId);
		user.setNickName(name);
		user.setVipType(vipType);
		user.setType(type);
		user.setLevel(memberLevel);
		
		return user;
	}
	
	/**
	 * 查找用户是否在直播间观众列表中。
	 */
	public static boolean isUserInAudience(long userId, AudienceResult audienceList){
		// A null list gives false; a non-null result must have non-null data and users for the
		// loop to run.
		if(audienceList != null){
			for(AudienceResult.User user : audienceList.getData().getUsers()){
				if(userId == user.getId()){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 检查消费总额对应的等级是否满足要求。
	 */
	public static boolean checkSpendLevel(boolean showToast, Context context) {
		UserInfoResult userInfoResult = UserInfoHelper.getUserInfo();
		long totalCoin;
		boolean result;
		
		// With no user info loaded the spend counts as 0, so the outcome depends on LevelUtils'
		// level for zero coins.
		if (null != userInfoResult) {
			totalCoin = userInfoResult.getData().getFinance().getCoinSpendTotal();
		} else {
			totalCoin = 0;
		}

		if (LevelUtils.getLevelInfo(totalCoin).isQualified()) {
			result = true;
		} else {
			if (showToast) {
				ToastUtils.showToast(String.format(context.getString(AppResources.Strings.level_insufficient_tip)), Toast.LENGTH_SHORT);
			}

			result = false;
		}

		return result;
	}
}

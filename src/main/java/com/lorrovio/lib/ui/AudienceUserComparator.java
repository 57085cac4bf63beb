/*
 * Compares audience users so that higher levels come first, with each level taken from total coin
 * spend; at equal level, a user whose VIP type is common or trial VIP is placed first.
 */
package com.lorrovio.lib.ui;

import com.lorrovio.lib.constant.type.VipType;
import com.lorrovio.lib.model.AudienceResult;
import com.lorrovio.lib.util.LevelUtils;

import java.util.Comparator;

public class AudienceUserComparator implements Comparator{
	
	public int compareUser(AudienceResult.User user1, AudienceResult.User user2){
		// This is user2's level minus user1's. Levels 5 for user1 and 3 for user2 give -2, so
		// user1 sorts first.
		int score = (int) (LevelUtils.getLevelInfo(user2.getFinance().getCoinSpendTotal()).getLevel()
				- LevelUtils.getLevelInfo(user1.getFinance().getCoinSpendTotal()).getLevel());
    	if(0 == score){
    		// The score is 0 here, so this returns 1 whenever user2 has common or trial VIP, even
    		// when user1 does too.
    		if(user2.getVipType() == VipType.COMMON_VIP || user2.getVipType() == VipType.TRIAL_VIP){
    			return score >= 0 ? 1 : (user2.getVipType().getValue()-user1.getVipType().getValue() < 0 ? 1 : -1);
    		}else if(user1.getVipType() == VipType.COMMON_VIP || user1.getVipType() == VipType.TRIAL_VIP){
    			return score > 0 ? (user1.getVipType().getValue()-user2.getVipType().getValue() > 0 ? -1 : 1 ): -1;
    		}else{	
    			return score;
    		}
    	}else{
    		return score;
    	}
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		AudienceResult.User user1 = (AudienceResult.User)obj1;
		AudienceResult.User user2 = (AudienceResult.User)obj2;
		return compareUser(user1, user2);
	}

}

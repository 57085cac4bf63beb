/*
 * Caches room lists per category and raises the visitor counts shown for live rooms by a
 * level-weighted factor plus a random amount. The shared chinaTime clock, fixed at GMT+8, supplies
 * the month that picks the factor.
 */
package com.lorrovio.lib.util;

import android.text.format.Time;

import com.lorrovio.lib.constants.type.RoomCategory;
import com.lorrovio.lib.model.RoomListResult;
import com.lorrovio.lib.model.RoomListResult.Data;

import java.util.List;
import java.util.Random;

public class RoomVisitorUtils {
    public static Time chinaTime = new Time("GMT+8");

    /**
     * Scales count by 100 below 20, by 80 from 20 and by 68 from 50, then adds a remainder folded
     * into 0..99. For example, 30 gives 2400 plus 0..99.
     */
    public static int inflateCount(int count) {
        int rand = (new Random(System.currentTimeMillis())).nextInt()%100;
        if (rand < 0) rand+=100;
        int factor = 100;
        if (count >= 50) {
            factor = 68;
        } else if (count >= 20) {
            factor = 80;
        } else {
            factor = 100;
        }
        return count*factor+rand;
    }

    /**
     * Multiplies real by factor times (1 + mLevel/100) and adds a random 1..factor. The factor is
     * 10 except in three special-cased months. For example, real 100 and mLevel 50 give 10*1.5*100
     * = 1500, plus 1..10, so 1501..1510.
     */
    public static int fakeVisitorCount(int real,int mLevel) {
        float level = mLevel/100f;
        if (chinaTime == null) {
            chinaTime = new Time("GMT+8");
        }
        chinaTime.setToNow();
        int year = chinaTime.year;
        int month = chinaTime.month+1;//月份从0开始，0代表1月份
        int factor = 10;
        if (year==2015) {
            if (month==9) {
                factor = 40;
            } else if (month==10){
                factor = 30;
            } else if (month==11){
                factor = 20;
            }
        }
        return (int)(factor*(level+1)*real+(new Random().nextInt(factor)+1));
    }

    public static RoomListResult getCachedRoomList(RoomCategory type) {
        return (RoomListResult) CacheManager.getImageCache().get(type.getCacheKey());
    }

    public static void cacheRoomList(RoomCategory type, RoomListResult result) {
        // ALL is stored with no expiry argument. The eight listed categories get a 24-hour
        // argument (86,400,000 ms) and fall through to the break. Any other category is not
        // cached.
        switch (type) {
            case ALL:
                CacheManager.getImageCache().put(type.getCacheKey(), result);
                break;
            case ALL_RANK_STAR:
            case SUPER_STAR:
            case GIANT_STAR:
            case BRIGHT_STAR:
            case RED_STAR:
            case RECOMMEND:
            case NEW:
            case LATEST:
                CacheManager.getImageCache().put(type.getCacheKey(), result, 24*60*60*1000L);
            default:
                break;
        }
    }

    /**
     * Updates only live rooms, in place; inflateVisitors2 does the same and returns the same
     * object.
     */
    public static void inflateVisitors(RoomListResult result) {
        for (Data d : result.getDataList()) {
            int visitorCount = d.getVisitorCount();
            if (d.getIsLive()){
                d.setVisitorCount(fakeVisitorCount(visitorCount,d.getLevelWeight()));
            }
        }
    }

    public static long getCacheTime(RoomCategory type) {
        return CacheManager.getImageCache().getSavedTime(type.getCacheKey());
    }

    public static RoomListResult inflateVisitors2(RoomListResult roomResult) {
        List<Data> dataList = roomResult.getDataList();
        for (Data d : dataList) {
            int visitorCount = d.getVisitorCount();
            if (d.getIsLive()){
                d.setVisitorCount(fakeVisitorCount(visitorCount,d.getLevelWeight()));
            }
        }
        roomResult.setDataList(dataList);
        return roomResult;
    }

}

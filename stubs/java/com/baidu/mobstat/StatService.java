// Stand-in for Baidu Mobile Statistics' StatService: events are only counted in memory.
package com.baidu.mobstat;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class StatService {
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static synchronized void onEvent(Context context, String eventId, String label, int acc) {
        Integer count = counts.get(eventId);
        counts.put(eventId, (count == null ? 0 : count) + acc);
    }
}

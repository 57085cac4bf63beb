/*
 * Gson model for a list result whose entries each carry two integers, read from the JSON keys
 * "status" and "effects".
 */
package com.quaberia.weibo.activity.animation.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.lib.model.BaseListResult;

import java.io.Serializable;

public class ZuoJia extends BaseListResult<ZuoJia.EffectItem> {
    /**
     * There are no setters, so the fields are only set when Gson fills them from JSON.
     */
    public static class EffectItem implements Serializable {
        @SerializedName("status")
        private int status;
        @SerializedName("effects")
        private int effects;
        public int getStatus() {
            return status;
        }

        public int getEffects()
        {
            return effects;
        }
    }
}

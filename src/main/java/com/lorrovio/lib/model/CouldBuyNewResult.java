/*
 * Reads a response whose "data" holds a code string and a "record" object of six boolean flags,
 * p101 to p106. The classes have only getters, so values stay as Gson filled them.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class CouldBuyNewResult extends BaseResult implements Serializable {

    @SerializedName("data")
    private Data data;

    public Data getData() {return data;}

    /**
     * Data and Record are inner classes, so Java serialization writes each one's enclosing
     * instance too; that is why all three levels implement Serializable.
     */
    public class Data implements Serializable {
        @SerializedName("code")
        private String code;

        public String getCode() {return code;}

        @SerializedName("record")
        private Record record;

        public Record getRecord() {
            return record;
        }

        public class Record implements Serializable {
            /**
             * Each flag is false when its key is absent, the same as an explicit false, so callers
             * cannot tell the two cases apart.
             */
            @SerializedName("p101")
            private boolean p101;
            @SerializedName("p102")
            private boolean p102;
            @SerializedName("p103")
            private boolean p103;
            @SerializedName("p104")
            private boolean p104;
            @SerializedName("p105")
            private boolean p105;
            @SerializedName("p106")
            private boolean p106;

            public boolean isP101() {
                return p101;
            }

            public boolean isP102() {
                return p102;
            }

            public boolean isP103() {
                return p103;
            }

            public boolean isP104() {
                return p104;
            }

            public boolean isP105() {
                return p105;
            }

            public boolean isP106() {
                return p106;
            }
        }
    }



}

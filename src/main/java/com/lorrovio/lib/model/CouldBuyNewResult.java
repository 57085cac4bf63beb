package com.lorrovio.lib.model;

import com.a.a.a.b;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;

public class CouldBuyNewResult extends BaseResult implements Serializable {

    @b(a = "data")
    private Data data;

    /**
     * Null until set; getRecord can likewise return null.
     */
    public Data getData() {return data;}

    /**
     * Data and Record are inner classes, each tied to its enclosing instance.
     */
    public class Data{
        @b(a = "code")
        private String code;

        public String getCode() {return code;}

        @b(a = "record")
        private Record record;

        public Record getRecord() {
            return record;
        }

        /**
         * Each flag p101 to p106 reads false when never set, so an absent flag and a false one
         * look the same. Record offers getters only.
         */
        public class Record{
            @b(a = "p101")
            private boolean p101;
            @b(a = "p102")
            private boolean p102;
            @b(a = "p103")
            private boolean p103;
            @b(a = "p104")
            private boolean p104;
            @b(a = "p105")
            private boolean p105;
            @b(a = "p106")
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

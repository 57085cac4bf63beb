/*
 * Decodes a star's tag data with Gson. The response's "data" object becomes a Data holding an id,
 * priv and sex as numbers, plus a list of Tags. Each Tags pairs a string key with an int value,
 * read from "key" and "value". Both nested classes are static, so they can be created without a
 * StarTagsResult instance.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 明星标签
 */
public class StarTagsResult extends BaseResult implements Serializable {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Tags implements Serializable {
        /**
         * The JSON "key" is stored in tagId and returned by getTagId, so the Java name differs
         * from the wire name; for example, {"key":"12","value":4} gives getTagId() = "12" and
         * getValue() = 4.
         */
        @SerializedName("key")
        private String tagId;
        @SerializedName("value")
        private int value;

        public String getTagId() {
            return tagId;
        }

        public int getValue() {
            return value;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public static class Data implements Serializable {
        @SerializedName("_id")
        private long id;
        @SerializedName("priv")
        private int priv;
        @SerializedName("sex")
        private int sex;
        @SerializedName("tags")
        private List<Tags> tagsList;

        public long getId() {
            return id;
        }

        public int getPriv() {
            return priv;
        }

        public int getSex() {
            return sex;
        }

        public List<Tags> getTagsList() {
            return tagsList;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setPriv(int priv) {
            this.priv = priv;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setTagsList(List<Tags> tagsList) {
            this.tagsList = tagsList;
        }
    }
}

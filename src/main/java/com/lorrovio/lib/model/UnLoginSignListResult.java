/*
 * Models a reply that lists tasks. Gson maps the outer "data" object to Data, and its "tasks"
 * array becomes a list of Task entries, each holding an id, status codes, a sort key, names and a
 * picture URL. Callers reach the tasks through getData().getTasks(). That chain yields null when
 * either key is missing.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class UnLoginSignListResult extends BaseResult implements Serializable {

    public static class Data implements Serializable {

        /**
         * Field names keep the JSON key spelling, and so do the getters, such as getGet_status.
         * The int fields read 0 when their key is absent from the reply.
         */
        public static class Task implements Serializable {
            @SerializedName("_id")
            private int id;

            @SerializedName("get_status")
            private int get_status;

            @SerializedName("sort")
            private int sort;

            @SerializedName("task_name")
            private String task_name;

            @SerializedName("award_name")
            private String award_name;

            @SerializedName("task_status")
            private int task_status;

            @SerializedName("url_type")
            private int url_type;

            @SerializedName("task_pic_light_url")
            private String task_pic_light_url;

            public String getAward_name() {
                return award_name;
            }

            public int getGet_status() {
                return get_status;
            }

            public int getId() {
                return id;
            }

            public int getSort() {
                return sort;
            }

            public String getTask_name() {
                return task_name;
            }

            public String getTask_pic_light_url() {
                return task_pic_light_url;
            }

            public int getTask_status() {
                return task_status;
            }

            public int getUrl_type() {
                return url_type;
            }
        }

        /**
         * Null, not an empty list, when the reply has no "tasks" key; the list is empty only if
         * the array itself is.
         */
        @SerializedName("tasks")
        private List<Task> tasks;

        public List<Task> getTasks() {
            return tasks;
        }
    }

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}

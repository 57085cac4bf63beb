/*
 * Gson maps the reply's "data" object into Data, whose "tasks" array becomes a list of Task. Task
 * extends the sign-in task type and adds a content text, a remaining count and a total. Most of
 * its getters only forward to the inherited snake_case getters under camel-case names, so callers
 * can use either name for the same value.
 */
package com.lorrovio.lib.model;

import com.google.gson.annotations.SerializedName;
import com.lorrovio.sdk.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The user's missions (guide tasks).
 */
public class TaskListResult extends BaseResult {

    public static class Data implements Serializable {

        /**
         * A sign-in task with the mission's progress. taskStatus 1 means done, status 1 means the
         * award was taken.
         */
        public static class Task extends UnLoginSignListResult.Data.Task {
            @SerializedName("task_content")
            private String mTaskContent;

            @SerializedName("task_count")
            private int mTaskCount;

            @SerializedName("task_total")
            private int mTaskTotal;

            /**
             * Same value as the inherited task name.
             */
            public String getTitle() {
                return getTask_name();
            }

            public String getTaskContent() {
                return mTaskContent;
            }

            /**
             * The award text.
             */
            public String getInfo() {
                return getAward_name();
            }

            public String getPicUrl() {
                return getTask_pic_light_url();
            }

            /**
             * Progress flag, forwarded from the inherited task status.
             */
            public int getTaskStatus() {
                return getTask_status();
            }

            /**
             * Award flag, forwarded from the inherited get status; independent of getTaskStatus.
             */
            public int getStatus() {
                return getGet_status();
            }

            public int getUrlType() {
                return getUrl_type();
            }

            /**
             * Steps still missing; the progress shown is total minus this.
             */
            public int getTaskCount() {
                // Example: with a total of 5 and a count of 2, the progress shown is 5 - 2 = 3.
                return mTaskCount;
            }

            public int getTaskTotal() {
                return mTaskTotal;
            }
        }

        /**
         * The task list as sent by the server; null when "tasks" is missing.
         */
        @SerializedName("tasks")
        private List<Task> mTask;

        public List<Task> getTask() {
            return mTask;
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }
}

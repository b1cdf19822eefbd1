package com.lorbetec.net.response;

import java.util.List;

/**
 * The decrypted welfare task list.
 */
public class UserFuliTaskListResponse {
    public TopBean top;
    public List<TaskListBean> taskList;

    public TopBean getTop() {
        return top;
    }

    public List<TaskListBean> getTaskList() {
        return taskList;
    }

    public static class TopBean {
        public String listtime;
        public String todayAcount;
        public String topDesc;

        public String getListtime() {
            return listtime;
        }

        public String getTodayAcount() {
            return todayAcount;
        }

        public String getTopDesc() {
            return topDesc;
        }
    }

    public static class TaskListBean {
        public String pid;
        public String taskurl;
        public int turnindex;

        public String getPid() {
            return pid;
        }

        public String getTaskurl() {
            return taskurl;
        }

        public int getTurnindex() {
            return turnindex;
        }
    }
}

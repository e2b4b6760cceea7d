/*
 * Holds one comments reply as parsed: errorcode and result as sent, and a list of entries. Each
 * entry has the author's nickname, avatar URL, text and time, which CommentAdapter binds to one
 * row.
 */
package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for the comments shown under a video.
 */
public class VideoCommentBean {

    public Object errorcode;
    public String result;
    /**
     * Stays null when the reply carries no list.
     */
    public List<ListBean> list;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        public String nickname;
        public String headimgurl;
        public String content;
        /**
         * Kept as the text sent; CommentAdapter shows it unchanged.
         */
        public String time;

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}

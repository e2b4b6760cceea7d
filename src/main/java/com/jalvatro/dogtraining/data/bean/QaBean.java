/*
 * Holds the topics returned for one video, each only an id and its text.
 */
package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for the social topics tied to one video.
 */
public class QaBean {

    public Object errorcode;
    public String result;
    public List<ListTopicBean> listTopic;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public List<ListTopicBean> getListTopic() {
        return listTopic;
    }

    /**
     * topicId is kept as text, so compare it with equals, not ==.
     */
    public static class ListTopicBean {

        public String topicId;
        public String content;

        public String getTopicId() {
            return topicId;
        }

        public String getContent() {
            return content;
        }
    }
}

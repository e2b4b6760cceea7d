package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Reply to a prepublish request: the id reserved for the topic, comment or reply about to be
 * published, one server-side name per image to upload, and where the images go.
 */
public class SocialPrepublishBean {

    public Object errorcode;
    public String result;
    public String topicid;
    public String commentid;
    public String replyid;
    /**
     * One name per image to upload, each put under the bucket by the rule on AliyunBean.
     */
    public List<String> listImgName;
    public AliyunBean aliyun;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public String getTopicid() {
        return topicid;
    }

    public String getCommentid() {
        return commentid;
    }

    public String getReplyid() {
        return replyid;
    }

    public List<String> getListImgName() {
        return listImgName;
    }

    public AliyunBean getAliyun() {
        return aliyun;
    }

    /**
     * The object store the images are uploaded to: an image named n is put to
     * endpoint + bucket + "/" + n (endpoint ends with "/").
     */
    public static class AliyunBean {

        /**
         * Ends with "/", so the bucket is appended with no separator of its own.
         */
        public String endpoint;
        /**
         * Joined to each image name with "/": endpoint "e/", bucket "b" and name "n.jpg" give
         * "e/b/n.jpg".
         */
        public String bucket;

        public String getEndpoint() {
            return endpoint;
        }

        public String getBucket() {
            return bucket;
        }
    }
}

package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for a page of social topics.
 */
public class SocialpubListBean {

    public Object errorcode;
    public String result;
    public List<SocialTopicBean> list;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public List<SocialTopicBean> getList() {
        return list;
    }

    /**
     * One topic. LccView reads and writes the like and collect members by name through reflection
     * (getIsLike, setLikeNum(int), ...), so their names and types must stay as they are. It must
     * not declare a commentId field: LccView takes a bean with one for a comment.
     */
    public static class SocialTopicBean {

        /**
         * Named topicId, not commentId: a commentId field would make LccView treat this bean as a
         * comment.
         */
        public String topicId;
        public String nickname;
        public String headimgurl;
        public String content;
        /**
         * Image URLs joined by "|"; empty when the topic has none.
         */
        public String imgs;
        public String insert_time;
        /**
         * "1" when the current user likes (collects) the topic, "0" otherwise.
         */
        public String isLike;
        public String isCollect;
        /**
         * Counts are int because LccView looks up setLikeNum(int) and setCollectNum(int).
         */
        public int likeNum;
        public int collectNum;
        /**
         * There is no setter because LccView writes only the like and collect members, so this
         * count stays as loaded.
         */
        public int commentNum;

        public String getTopicId() {
            return topicId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getContent() {
            return content;
        }

        public String getImgs() {
            return imgs;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public String getIsLike() {
            return isLike;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public String getIsCollect() {
            return isCollect;
        }

        public void setIsCollect(String isCollect) {
            this.isCollect = isCollect;
        }

        public int getLikeNum() {
            return likeNum;
        }

        /**
         * Keep the int parameter: a reflective lookup of setLikeNum(int) does not match a
         * setLikeNum(Integer) or setLikeNum(String).
         */
        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        public int getCommentNum() {
            return commentNum;
        }
    }
}

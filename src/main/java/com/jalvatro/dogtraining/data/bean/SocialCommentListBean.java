package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for a page of comments on a topic, each with its replies.
 */
public class SocialCommentListBean {

    public Object errorcode;
    public String result;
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

    /**
     * One comment. LccView tells it from a topic by its declared commentId field and reads and
     * writes the like members by name through reflection, so these names and types must stay.
     */
    public static class ListBean {

        /**
         * LccView checks for this declared field by name, so renaming or removing it makes a
         * comment look like a topic there.
         */
        public String commentId;
        public String topicId;
        public String nickname;
        public String headimgurl;
        public String content;
        /**
         * Image URLs joined by "|"; empty when the comment has none.
         */
        public String imgs;
        /**
         * isLike and likeNum are read and set through reflection; a rename or type change compiles
         * but fails at run time.
         */
        public String isLike;
        public int likeNum;
        /**
         * Null, not empty, when the JSON carries no replyList.
         */
        public List<ReplyListBean> replyList;

        public String getCommentId() {
            return commentId;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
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

        public String getIsLike() {
            return isLike;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public int getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(int likeNum) {
            this.likeNum = likeNum;
        }

        public List<ReplyListBean> getReplyList() {
            return replyList;
        }

        /**
         * One reply under a comment.
         */
        public static class ReplyListBean {

            public String nickname;
            /**
             * The key here is headimg, but headimgurl on the comment; each field must match its
             * own JSON key.
             */
            public String headimg;
            public String content;

            public String getNickname() {
                return nickname;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getContent() {
                return content;
            }
        }
    }
}

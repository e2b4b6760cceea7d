/*
 * A channel's bought videos arrive as labelled groups of rows; the app can put its own title rows,
 * made with the two-argument ListBean constructor, between them to build one flat list.
 */
package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for the bought videos of one channel, in labelled groups.
 */
public class BuyChannelDetailListBean {

    public Object errorcode;
    public String result;
    public List<BuyChannelDetailBean> list;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public List<BuyChannelDetailBean> getList() {
        return list;
    }

    /**
     * One group: label names it and list holds its video rows.
     */
    public static class BuyChannelDetailBean {

        public String label;
        public List<ListBean> list;

        public String getLabel() {
            return label;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One row: type 0 a video (from the server), type 1 a group title (built by the app).
         */
        public static class ListBean {

            /**
             * Defaults to 0, the video value, whenever nothing sets it.
             */
            public int type;
            public String title;
            public String workId;
            public String imgUrl;
            public String end_time;

            public ListBean() {
            }

            /**
             * Makes a title row; workId, imgUrl and end_time stay null, so code reading them must
             * check type first.
             */
            public ListBean(int type, String title) {
                this.type = type;
                this.title = title;
            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getWorkId() {
                return workId;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getEnd_time() {
                return end_time;
            }
        }
    }
}

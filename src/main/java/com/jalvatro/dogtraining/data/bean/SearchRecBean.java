/*
 * Parses the search page's recommendations as a two-level list: titled groups, each holding its
 * own videos with an id, a title and a cover image.
 */
package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for the search page's recommendations: titled groups of videos.
 */
public class SearchRecBean {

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
     * One group: title names it, and videos holds its entries in the order the list received them.
     */
    public static class ListBean {

        public String title;
        public List<VideosBean> videos;

        public String getTitle() {
            return title;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        /**
         * Has the same three fields as FilterListBean.ListBean but is a separate type, so one
         * cannot be passed where the other is expected.
         */
        public static class VideosBean {

            public String workId;
            public String title;
            public String imgUrl;

            public String getWorkId() {
                return workId;
            }

            public String getTitle() {
                return title;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}

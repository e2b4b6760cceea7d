package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * A channel page as the server sends it (two labelled video groups, list1 and list2), and the flat
 * item list the home tab builds from it (datas).
 */
public class HomepubListBean {

    public Object errorcode;
    public String result;
    public ChannelBean list1;
    public ChannelBean list2;
    /**
     * Null on a parsed page unless the JSON carries datas; the two-argument constructor fills it.
     */
    public List<HomepubBean> datas;
    /**
     * Set only through the two-argument constructor; a parsed page keeps 0 unless the JSON has
     * type.
     */
    public int type;

    public HomepubListBean() {
    }

    public HomepubListBean(List<HomepubBean> datas, int type) {
        this.datas = datas;
        this.type = type;
    }

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public ChannelBean getList1() {
        return list1;
    }

    public ChannelBean getList2() {
        return list2;
    }

    public List<HomepubBean> getDatas() {
        return datas;
    }

    /**
     * One labelled group of videos.
     */
    public static class ChannelBean {

        public String label;
        public List<HomeBean> list;

        public String getLabel() {
            return label;
        }

        public List<HomeBean> getList() {
            return list;
        }
    }

    /**
     * One row of the home list: type 0 a video, type 2 a section title; obj holds a HomeBean.
     */
    public static class HomepubBean {

        public int type;
        /**
         * Declared Object, so readers cast it to HomeBean after checking type.
         */
        public Object obj;

        public HomepubBean(int type, Object obj) {
            this.type = type;
            this.obj = obj;
        }

        public int getType() {
            return type;
        }

        public Object getObj() {
            return obj;
        }
    }
}

package com.jalvatro.dogtraining.data.bean;

import java.util.List;

/**
 * Response wrapper for the channels the user has bought, and the add-ons bought with them.
 */
public class BuyChannelListBean {

    public Object errorcode;
    public String result;
    public List<ListBean> list;
    /**
     * Gson matches fields by name, so buyaddlist must keep the exact spelling of its JSON key.
     */
    public List<BuyAddListBean> buyaddlist;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<BuyAddListBean> getBuyaddlist() {
        return buyaddlist;
    }

    /**
     * One channel: type is the channel name.
     */
    public static class ListBean {

        /**
         * type holds the channel name as text, unlike the int type fields of the other beans.
         */
        public String type;
        public String image;

        public String getType() {
            return type;
        }

        public String getImage() {
            return image;
        }
    }

    public static class BuyAddListBean {

        public String id;

        public String getId() {
            return id;
        }
    }
}

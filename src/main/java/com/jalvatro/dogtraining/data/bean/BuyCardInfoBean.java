/*
 * Three kinds of item for sale share one response: cards, VIP entries and add-ons, each a nested
 * type with public fields and getters. Cards and VIP entries carry the same text price fields, but
 * only cards add an int countdown, and add-ons keep just an id, a description and a price. Each
 * nested type is Parcelable: it writes its fields in a fixed order, and its Parcel constructor
 * reads them back in that same order. A VIP entry becomes a card through converToCardBean, so code
 * built around cards can show both.
 */
package com.jalvatro.dogtraining.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response wrapper for the cards on sale and the user's own: the cards (list), the VIP entries
 * (vipList) and the add-ons (addList), each with isBuy "1" when the user owns it.
 */
public class BuyCardInfoBean {

    /**
     * Declared Object, so its runtime type depends on what the parser makes of the JSON value;
     * check that type before comparing it.
     */
    public Object errorcode;
    public String result;
    public List<BuyinfoBean> list;
    public List<VipinfoBean> vipList;
    public List<AddinfoBean> addList;

    public Object getErrorcode() {
        return errorcode;
    }

    public String getResult() {
        return result;
    }

    public List<BuyinfoBean> getList() {
        return list;
    }

    public List<VipinfoBean> getVipList() {
        return vipList;
    }

    public List<AddinfoBean> getAddList() {
        return addList;
    }

    /**
     * One card. Prices arrive as text ("69", "19.9"); originalcost may be empty. Parcelable so the
     * video detail page can hand its cards to BuyCardActivity.
     */
    public static class BuyinfoBean implements Parcelable {

        public String buyid;
        public String des;
        public String cost;
        public String originalcost;
        public String cost_flag;
        /**
         * Seconds left on the offer; 0 when there is none.
         */
        public int countdown;
        /**
         * Text, not a boolean: compare it with "1" rather than testing it for null or non-empty.
         */
        public String isBuy;
        public String end_time;

        public BuyinfoBean() {
        }

        public String getBuyid() {
            return buyid;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getCost() {
            return cost;
        }

        public String getOriginalcost() {
            return originalcost;
        }

        public String getCost_flag() {
            return cost_flag;
        }

        public int getCountdown() {
            return countdown;
        }

        public String getIsBuy() {
            return isBuy;
        }

        /**
         * Changes only this instance; a copy sent to another screen through a Parcel is a separate
         * object and keeps its old value.
         */
        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }

        public String getEnd_time() {
            return end_time;
        }

        @Override
        public int describeContents() {
            // 0 declares that the parcel holds no file descriptors, which holds because only
            // strings and an int are written.
            return 0;
        }

        /**
         * The write order must match the read order in BuyinfoBean(Parcel).
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Null strings survive the trip, because Parcel.writeString accepts null and
            // readString returns it, so an absent originalcost or end_time stays null on the other
            // side.
            dest.writeString(this.buyid);
            dest.writeString(this.des);
            dest.writeString(this.cost);
            dest.writeString(this.originalcost);
            dest.writeString(this.cost_flag);
            // The only non-string field sits sixth; moving this writeInt without moving the
            // matching readInt would misalign every later read.
            dest.writeInt(this.countdown);
            dest.writeString(this.isBuy);
            dest.writeString(this.end_time);
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them, so a new field must go
         * in at the same position in both.
         */
        public BuyinfoBean(Parcel in) {
            this.buyid = in.readString();
            this.des = in.readString();
            this.cost = in.readString();
            this.originalcost = in.readString();
            this.cost_flag = in.readString();
            this.countdown = in.readInt();
            this.isBuy = in.readString();
            this.end_time = in.readString();
        }

        /**
         * Android looks this field up by the name CREATOR when it unparcels, so it must stay
         * public, static and named this way.
         */
        public static final Creator<BuyinfoBean> CREATOR = new Creator<BuyinfoBean>() {
            @Override
            public BuyinfoBean createFromParcel(Parcel source) {
                return new BuyinfoBean(source);
            }

            @Override
            public BuyinfoBean[] newArray(int size) {
                return new BuyinfoBean[size];
            }
        };
    }

    /**
     * One VIP entry ("h5_vip", "h5_vipexp"): the same price fields as a card, without a countdown.
     */
    public static class VipinfoBean implements Parcelable {

        public String buyid;
        public String des;
        public String cost;
        public String originalcost;
        public String cost_flag;
        public String isBuy;
        public String end_time;

        public VipinfoBean() {
        }

        public String getIsBuy() {
            return isBuy;
        }

        /**
         * The entry as a card, so the card list and the user's saved card can hold it.
         */
        public BuyinfoBean converToCardBean() {
            // countdown is not copied and keeps the int default 0, which reads as no running
            // offer; the seven string fields are shared by reference, which is harmless because
            // strings are immutable.
            BuyinfoBean card = new BuyinfoBean();
            card.buyid = buyid;
            card.des = des;
            card.cost = cost;
            card.originalcost = originalcost;
            card.cost_flag = cost_flag;
            card.isBuy = isBuy;
            card.end_time = end_time;
            return card;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Seven strings, the card layout minus countdown; the VipinfoBean(Parcel) constructor
            // below must read them in this order.
            dest.writeString(this.buyid);
            dest.writeString(this.des);
            dest.writeString(this.cost);
            dest.writeString(this.originalcost);
            dest.writeString(this.cost_flag);
            dest.writeString(this.isBuy);
            dest.writeString(this.end_time);
        }

        public VipinfoBean(Parcel in) {
            this.buyid = in.readString();
            this.des = in.readString();
            this.cost = in.readString();
            this.originalcost = in.readString();
            this.cost_flag = in.readString();
            this.isBuy = in.readString();
            this.end_time = in.readString();
        }

        public static final Creator<VipinfoBean> CREATOR = new Creator<VipinfoBean>() {
            @Override
            public VipinfoBean createFromParcel(Parcel source) {
                return new VipinfoBean(source);
            }

            @Override
            public VipinfoBean[] newArray(int size) {
                return new VipinfoBean[size];
            }
        };
    }

    /**
     * One add-on sold with a card ("shopid2").
     */
    public static class AddinfoBean implements Parcelable {

        public String buyid;
        public String des;
        public String cost;

        public AddinfoBean() {
        }

        public String getBuyid() {
            return buyid;
        }

        public String getDes() {
            return des;
        }

        /**
         * The price is text, like the card prices, so parse it before doing any arithmetic with
         * it.
         */
        public String getCost() {
            return cost;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Three strings in buyid, des, cost order, which AddinfoBean(Parcel) reads back in the
            // same order.
            dest.writeString(this.buyid);
            dest.writeString(this.des);
            dest.writeString(this.cost);
        }

        public AddinfoBean(Parcel in) {
            this.buyid = in.readString();
            this.des = in.readString();
            this.cost = in.readString();
        }

        public static final Creator<AddinfoBean> CREATOR = new Creator<AddinfoBean>() {
            @Override
            public AddinfoBean createFromParcel(Parcel source) {
                return new AddinfoBean(source);
            }

            @Override
            public AddinfoBean[] newArray(int size) {
                return new AddinfoBean[size];
            }
        };
    }
}

/*
 * Holds a video detail response as Gson maps it. The top-level object carries a result string, an
 * untyped error code, one VideoinfoBean for the video itself, and several lists of related items
 * and purchase options, with nested static classes for the element types. Fields are public and
 * named after the JSON keys, so each mapping depends on a field name or its @SerializedName value
 * matching the key exactly. The getters and setters only read and write those same fields.
 * TeacherBean also implements Parcelable, so it can be written into a Parcel, for example as an
 * Intent extra.
 */
package com.jalvatro.dogtraining.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A key missing from the JSON leaves its field at the Java default, so every list here can be null
 * rather than empty and callers must check before iterating.
 */
public class VideoDetailBean {

    public String result;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON value: a number arrives as
     * Double (0 becomes 0.0), a string as String and an object as a map, which matters before any
     * cast or equals check.
     */
    public Object errorcode;
    public VideoinfoBean videoinfo;
    public List<TypeinfoBean> typeinfo;
    /**
     * The JSON key read into this field is "butyinfo", not "buyinfo"; changing the annotation
     * value breaks the mapping even though the field name stays the same.
     */
    @SerializedName("butyinfo")
    public List<BuyCardInfoBean.BuyinfoBean> buyinfo;
    public List<PopinfoBean> popinfo;
    /**
     * Filled from the JSON key "shopinfo"; the Java name addinfo never appears in the payload.
     */
    @SerializedName("shopinfo")
    public List<BuyCardInfoBean.AddinfoBean> addinfo;
    public List<BuyCardInfoBean.VipinfoBean> vipinfo;

    public List<BuyCardInfoBean.AddinfoBean> getAddinfo() {
        return addinfo;
    }

    public List<BuyCardInfoBean.BuyinfoBean> getBuyinfo() {
        return buyinfo;
    }

    public Object getErrorcode() {
        return errorcode;
    }

    public List<PopinfoBean> getPopinfo() {
        return popinfo;
    }

    public String getResult() {
        return result;
    }

    public List<TypeinfoBean> getTypeinfo() {
        return typeinfo;
    }

    public VideoinfoBean getVideoinfo() {
        return videoinfo;
    }

    public List<BuyCardInfoBean.VipinfoBean> getVipinfo() {
        return vipinfo;
    }

    public void setAddinfo(List<BuyCardInfoBean.AddinfoBean> addinfo) {
        this.addinfo = addinfo;
    }

    public void setBuyinfo(List<BuyCardInfoBean.BuyinfoBean> buyinfo) {
        this.buyinfo = buyinfo;
    }

    public void setErrorcode(Object errorcode) {
        this.errorcode = errorcode;
    }

    public void setPopinfo(List<PopinfoBean> popinfo) {
        this.popinfo = popinfo;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTypeinfo(List<TypeinfoBean> typeinfo) {
        this.typeinfo = typeinfo;
    }

    public void setVideoinfo(VideoinfoBean videoinfo) {
        this.videoinfo = videoinfo;
    }

    public void setVipinfo(List<BuyCardInfoBean.VipinfoBean> vipinfo) {
        this.vipinfo = vipinfo;
    }

    /**
     * The main record for the video. Flags such as isBuy, isFree and isAd are strings, not
     * booleans, so tests on them must compare string values.
     */
    public static class VideoinfoBean {

        public String workId;
        public String type1;
        public String type2;
        public String title;
        public String imgUrl;
        public String duration;
        public String info;
        public String type1id;
        public String type2id;
        public String isBuy;
        public String isFree;
        public String isAd;
        public String videoUrl;
        public String update_time;
        public String umeng_tag;
        /**
         * The only numeric field in the class; when the key is absent it stays 0, which looks the
         * same as an explicit 0 in the response.
         */
        public int freeMax;
        /**
         * Read from the JSON key "teacher"; null when the response has no teacher object.
         */
        @SerializedName("teacher")
        public TeacherBean teacherBean;

        public String getDuration() {
            return duration;
        }

        public int getFreeMax() {
            return freeMax;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getInfo() {
            return info;
        }

        public String getIsAd() {
            return isAd;
        }

        public String getIsBuy() {
            return isBuy;
        }

        public String getIsFree() {
            return isFree;
        }

        public TeacherBean getTeacherBean() {
            return teacherBean;
        }

        public String getTitle() {
            return title;
        }

        public String getType1() {
            return type1;
        }

        public String getType1id() {
            return type1id;
        }

        public String getType2() {
            return type2;
        }

        public String getType2id() {
            return type2id;
        }

        public String getUmeng_tag() {
            return umeng_tag;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getWorkId() {
            return workId;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setFreeMax(int freeMax) {
            this.freeMax = freeMax;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setIsAd(String isAd) {
            this.isAd = isAd;
        }

        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        public void setTeacherBean(TeacherBean teacherBean) {
            this.teacherBean = teacherBean;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType1(String type1) {
            this.type1 = type1;
        }

        public void setType1id(String type1id) {
            this.type1id = type1id;
        }

        public void setType2(String type2) {
            this.type2 = type2;
        }

        public void setType2id(String type2id) {
            this.type2id = type2id;
        }

        public void setUmeng_tag(String umeng_tag) {
            this.umeng_tag = umeng_tag;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        /**
         * A Parcel keeps no field names, so writeToParcel and the Parcel constructor must handle
         * the four strings in one fixed order, and CREATOR rebuilds instances from that stream.
         */
        public static class TeacherBean implements Parcelable {

            public String name;
            public String wxid;
            public String qrcode;
            public String image;

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public String getQrcode() {
                return qrcode;
            }

            public String getWxid() {
                return wxid;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setQrcode(String qrcode) {
                this.qrcode = qrcode;
            }

            public void setWxid(String wxid) {
                this.wxid = wxid;
            }

            @Override
            public int describeContents() {
                // 0 means the parcel carries no file descriptors; only strings are written.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Order is name, wxid, qrcode, image, and the Parcel constructor reads back in
                // this same order. Adding or reordering a field means changing both, otherwise
                // values land in the wrong fields.
                dest.writeString(this.name);
                dest.writeString(this.wxid);
                dest.writeString(this.qrcode);
                dest.writeString(this.image);
            }

            /**
             * Java drops the implicit no-argument constructor as soon as the Parcel constructor is
             * declared, so this one keeps new TeacherBean() compiling.
             */
            public TeacherBean() {
            }

            /**
             * readString returns null where null was written, so null fields survive the round
             * trip.
             */
            public TeacherBean(Parcel in) {
                this.name = in.readString();
                this.wxid = in.readString();
                this.qrcode = in.readString();
                this.image = in.readString();
            }

            /**
             * Android finds this public static final field by the name CREATOR to rebuild
             * instances, so it must keep that name and those modifiers.
             */
            public static final Creator<TeacherBean> CREATOR = new Creator<TeacherBean>() {
                @Override
                public TeacherBean createFromParcel(Parcel source) {
                    return new TeacherBean(source);
                }

                @Override
                public TeacherBean[] newArray(int size) {
                    // Only allocates an array of nulls of the requested size for the framework to
                    // fill.
                    return new TeacherBean[size];
                }
            };
        }
    }

    /**
     * An entry of the typeinfo list. It repeats six of VideoinfoBean's keys (workId, title,
     * imgUrl, isFree, update_time, duration) under the same names and nothing else.
     */
    public static class TypeinfoBean {

        public String workId;
        public String title;
        public String imgUrl;
        public String isFree;
        public String update_time;
        /**
         * Kept as the string sent in the JSON, not a number, so any arithmetic on it needs parsing
         * first.
         */
        public String duration;

        public String getDuration() {
            return duration;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIsFree() {
            return isFree;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getWorkId() {
            return workId;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }
    }


    /**
     * An entry of the popinfo list with only four keys (workId, title, imgUrl and duration), so no
     * free flag or update time is read for these items.
     */
    public static class PopinfoBean {

        public String workId;
        public String title;
        public String imgUrl;
        public String duration;

        public String getDuration() {
            return duration;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getWorkId() {
            return workId;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }
    }
}

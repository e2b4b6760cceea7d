/*
 * Holds a response whose list entries each describe one talk: its id, title, participant count,
 * intro and image. An entry moves between screens as a Parcelable, written by writeToParcel and
 * rebuilt through CREATOR and the Parcel constructor. TalkDetailActivity.start puts one into the
 * Intent under the key "info", and the activity reads it back from there.
 */
package com.jalvatro.dogtraining.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SocialTalkBean {

    public Object errorcode;
    public String result;
    public List<ListBean> list;

    public Object getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(Object errorcode) {
        this.errorcode = errorcode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Parcelable {

        public String info;
        public String img;
        public String talkid;
        public String title;
        /**
         * Kept as a string. The detail screen appends a suffix to it directly, so nothing on that
         * path parses it as a number.
         */
        public String topic_num;

        /**
         * A no-argument constructor, so an entry can be created empty and filled through the
         * setters.
         */
        public ListBean() {}

        public String getImg() {
            return img;
        }

        public String getInfo() {
            return info;
        }

        public String getTalkid() {
            return talkid;
        }

        public String getTitle() {
            return title;
        }

        public String getTopic_num() {
            return topic_num;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setTalkid(String talkid) {
            this.talkid = talkid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTopic_num(String topic_num) {
            this.topic_num = topic_num;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is talkid, title, topic_num, info, img, which differs from the field
            // declaration order. The Parcel constructor mirrors this sequence, so the two must
            // change together.
            dest.writeString(this.talkid);
            dest.writeString(this.title);
            dest.writeString(this.topic_num);
            dest.writeString(this.info);
            dest.writeString(this.img);
        }

        public ListBean(Parcel in) {
            this.talkid = in.readString();
            this.title = in.readString();
            this.topic_num = in.readString();
            this.info = in.readString();
            this.img = in.readString();
        }

        /**
         * Android calls createFromParcel when unpacking a single entry and newArray when unpacking
         * an array of entries.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}

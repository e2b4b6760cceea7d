/*
 * Holds a response made of an error code, a result string and a list of label entries, each entry
 * carrying a label, a type and an api string. The entries implement Parcelable so they can travel
 * inside an Intent or Bundle. writeToParcel and the Parcel constructor must keep the same field
 * order, and Android rebuilds entries through CREATOR.
 */
package com.jalvatro.dogtraining.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SocialLabelBean {

    /**
     * Typed as Object, so a reader has to check its runtime type before treating it as a number or
     * a string.
     */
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

        public String label;
        public String type;
        public String api;

        public ListBean(String label, String type, String api) {
            this.label = label;
            this.type = type;
            this.api = api;
        }

        public String getApi() {
            return api;
        }

        public String getLabel() {
            return label;
        }

        public String getType() {
            return type;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as label, type, api. The Parcel constructor reads in exactly this order, so
            // reordering only one side swaps the values on arrival.
            dest.writeString(this.label);
            dest.writeString(this.type);
            dest.writeString(this.api);
        }

        public ListBean(Parcel in) {
            this.label = in.readString();
            this.type = in.readString();
            this.api = in.readString();
        }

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

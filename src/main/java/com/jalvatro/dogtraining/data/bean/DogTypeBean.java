/*
 * Holds the breed list parsed from a bundled JSON asset.
 */
package com.jalvatro.dogtraining.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The breeds of assets/dogtype.json: {"records": [{"type": "..."}, ...]}.
 */
public class DogTypeBean {

    /**
     * Gson reads the JSON key records into this field, so the field name can change but the
     * annotation value cannot.
     */
    @SerializedName("records")
    public List<RecordBean> recordsBeans;

    public List<RecordBean> getRecordsBeans() {
        return recordsBeans;
    }

    public static class RecordBean {

        public String type;

        public String getType() {
            return type;
        }
    }
}

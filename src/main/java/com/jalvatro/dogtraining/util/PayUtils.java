package com.jalvatro.dogtraining.util;

import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;

/**
 * Contacts and links by type, from res/values/contacts.xml. A null or unknown type gives the
 * first entry, the default.
 */
public class PayUtils {

    public static String getContact(String type) {
        return lookup(R.array.contact_types, R.array.contact_values, type);
    }

    public static String getLink(String type) {
        return lookup(R.array.link_types, R.array.link_values, type);
    }

    /**
     * Types and values match by index, so both arrays need the same order and length; the first
     * equal type wins, and an empty values array throws.
     */
    private static String lookup(int typesId, int valuesId, String type) {
        String[] types = MyApplication.appContext.getResources().getStringArray(typesId);
        String[] values = MyApplication.appContext.getResources().getStringArray(valuesId);
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) return values[i];
        }
        return values[0];
    }
}

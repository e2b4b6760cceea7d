package com.jalvatro.dogtraining.data;

import com.jalvatro.dogtraining.MyApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user and the viewing history, kept as JSON in the settings so they survive a
 * restart. Each read parses the stored text, so callers change a copy and hand it to saveUser.
 */
public class UserManager {

    /**
     * Both keys are also written by clear(); a value stored under another key is not removed
     * there.
     */
    private static final String KEY_USER = "user";
    private static final String KEY_HISTORY = "history";
    private static final Gson gson = new Gson();

    /**
     * Null when nobody is logged in.
     */
    public static User getUser() {
        String json = SpUtil.getString(MyApplication.appContext, KEY_USER);
        // saveUser(null) and clear() store "", which reads back here as null rather than as a
        // user.
        return json.equals("") ? null : gson.fromJson(json, User.class);
    }

    /**
     * A null user logs out.
     */
    public static void saveUser(User user) {
        SpUtil.putString(MyApplication.appContext, KEY_USER, user == null ? "" : gson.toJson(user));
    }

    /**
     * Puts the video first in the history; an earlier entry of the same video is dropped.
     */
    public static void saveHistory(HomeBean bean) {
        List<HomeBean> history = getHistory();
        if (history == null) history = new ArrayList<>();
        // Walks from the end so a removal does not shift the indexes still to be checked, and
        // every earlier copy of the workId goes.
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getWorkId().equals(bean.getWorkId())) history.remove(i);
        }
        // Inserting after the removals leaves exactly one entry per workId.
        history.add(0, bean);
        SpUtil.putString(MyApplication.appContext, KEY_HISTORY, gson.toJson(history));
    }

    /**
     * Newest first; null when nothing has been watched.
     */
    public static List<HomeBean> getHistory() {
        String json = SpUtil.getString(MyApplication.appContext, KEY_HISTORY);
        // clear() stores "", so after it callers get null, not an empty list.
        if (json.equals("")) return null;
        return gson.fromJson(json, new TypeToken<List<HomeBean>>() {}.getType());
    }

    /**
     * Forgets the user and the history.
     */
    public static void clear() {
        SpUtil.putString(MyApplication.appContext, KEY_USER, "");
        SpUtil.putString(MyApplication.appContext, KEY_HISTORY, "");
    }
}

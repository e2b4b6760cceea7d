/*
 * Shows a header for the current user, or a not-logged-in area when UserManager has no user. The
 * constructor inflates the layout, caches its views, fills them from the current user and wires
 * the two tap areas, in that order. The view does not watch UserManager, so callers call refresh()
 * after a login or logout to switch layouts and redraw. Taps on the option icon and on the
 * not-logged-in area are passed to listeners that can be set at any time, because each is checked
 * at tap time.
 */
package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.User;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.data.UserManager;

public class UserTitleView extends LinearLayout {


    public Context context;
    public ImageView optionView;
    public CircleImageView iconView;
    public TextView nikeView;
    public TextView wordView;
    public TextView seeView;
    public TextView likeView;
    public LinearLayout unloginLayout;
    public LinearLayout loginLayout;
    public OnOptionClickListener optionListener;
    public OnUnloginClickListener unloginListener;

    public String TAG = "UserTitleView";

    public UserTitleView(Context context) {
        this(context, null);
    }

    /**
     * A fixed default icon replaces the loaded one when the URL is null, empty, the text "null" or
     * one fixed address string. An empty nickname leaves the text view as it was, so a refresh can
     * keep an earlier value.
     */
    private void updateUserInfo() {
        User user = UserManager.getUser();
        if (user != null) {
            loginLayout.setVisibility(VISIBLE);
            unloginLayout.setVisibility(GONE);
            Log.e(TAG,"initData: "+user.getIconUrl());
            if (user.getIconUrl() != null && !user.getIconUrl().equals("") && !user.getIconUrl().equals("null") && !user.getIconUrl().equals("https://images.example/App/static/head/")) {
                Glide.with(context).load(user.getIconUrl()).into(iconView);
            } else {
                iconView.setImageResource(R.mipmap.default_icon);
            }
            if (user.getNike() != null && !user.getNike().equals("")) {
                nikeView.setText(user.getNike());
            }
        } else {
            loginLayout.setVisibility(GONE);
            unloginLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Listeners are read at tap time, so one set after construction still gets taps, and a missing
     * one makes the tap do nothing.
     */
    private void bindClicks() {
        optionView.setOnClickListener(v -> {
            if (optionListener != null) {
                optionListener.onClick();
            }
        });
        unloginLayout.setOnClickListener(v -> {
            if (unloginListener != null) {
                unloginListener.onClick();
            }
        });
    }

    /**
     * Must run before updateUserInfo and bindClicks, which use the views cached here.
     */
    private void initViews() {
        View inflate = View.inflate(context, R.layout.view_user_title, this);
        unloginLayout = inflate.findViewById(R.id.view_user_title_unlogin_ll);
        loginLayout = inflate.findViewById(R.id.view_user_title_login_ll);
        iconView = inflate.findViewById(R.id.view_user_title_login_icon);
        nikeView = inflate.findViewById(R.id.view_user_title_login_nike);
        wordView = inflate.findViewById(R.id.view_user_title_login_word);
        seeView = inflate.findViewById(R.id.view_user_title_login_see);
        likeView = inflate.findViewById(R.id.view_user_title_login_like);
        optionView = inflate.findViewById(R.id.view_user_title_login_option);

    }

    /**
     * Re-reads UserManager; it is the only way to update the header after construction.
     */
    public void refresh() {
        updateUserInfo();
    }


    public void setOptionClickListener(OnOptionClickListener listener) {
        this.optionListener = listener;
    }

    public void setUnloginLlClickListener(OnUnloginClickListener listener) {
        this.unloginListener = listener;
    }

    public interface OnOptionClickListener {
        void onClick();
    }

    public interface OnUnloginClickListener {
        void onClick();
    }

    /**
     * The one-argument constructor also ends here, with null attrs.
     */
    public UserTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        updateUserInfo();
        bindClicks();
    }


}

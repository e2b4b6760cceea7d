/*
 * Custom card for one community post. The two-argument constructor inflates the layout into this
 * FrameLayout and caches its child views. bindTopic fills those views from a topic bean and passes
 * the bean and error listener on to the embedded LccView. Only the attrs constructor sets up the
 * views, so bindTopic needs an instance built that way, as when inflated from XML.
 */
package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cn.tseeey.justtext.JustTextView;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.SocialpubListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 自定义View：社区-发布动态
 */

public class SocialpubView extends FrameLayout {

    public Context context;
    public CircleImageView iconView;
    public TextView nickView;
    public JustTextView textView;
    public ImageView imageView;
    public CardView cardView;
    public LccView lccView;
    public TextView dateView;

    public SocialpubView(@NonNull Context context) {
        super(context);
    }

    public SocialpubView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Because attachToRoot is true, inflate returns this FrameLayout itself, so the lookups
        // below search the children just added.
        View view = LayoutInflater.from(context).inflate(R.layout.view_socialpub, this, true);
        iconView = view.findViewById(R.id.vsp_icon);
        nickView = view.findViewById(R.id.vsp_nick);
        textView = view.findViewById(R.id.vsp_text);
        imageView = view.findViewById(R.id.vsp_img);
        cardView = view.findViewById(R.id.vsp_cardview);
        dateView = view.findViewById(R.id.vsp_date);
        lccView = view.findViewById(R.id.vsp_lcc);
    }

    /**
     * 绑定话题
     */
    public void bindTopic(SocialpubListBean.SocialTopicBean bean, LccView.OnErrorListener listener) {
        nickView.setText(bean.getNickname());
        // Newlines become the full stop "。" so the text stays one run, e.g. "Good\nboy" shows
        // "Good。boy".
        textView.setText(bean.getContent().replaceAll("\n", "。"));//去掉换行
        try {
            // Keeps only the text before the first space, e.g. "x y" shows "x"; a null time throws
            // and is caught, leaving the date blank.
            dateView.setText(bean.getInsert_time().split(" ")[0]);
        } catch (Exception e) {
            dateView.setText("");
        }
        Glide.with(context).load(bean.getHeadimgurl()).into(iconView);

        // Image URLs are pipe-separated and only the first is shown; an empty imgs string splits
        // to one empty element, which hides the card.
        String[] imageUrls = bean.getImgs().split("\\|");
        if (imageUrls.length > 0 && !imageUrls[0].equals("")) {
            cardView.setVisibility(View.VISIBLE);
            // The placeholder is shown until Glide loads the first image.
            Glide.with(context).load(imageUrls[0]).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(imageView);
        } else {
            cardView.setVisibility(View.GONE);
        }

        lccView.bindData(bean);
        lccView.setOnErrorListener(listener);
    }


}

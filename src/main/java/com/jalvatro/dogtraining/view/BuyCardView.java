/*
 * Purchase panel that fills up to five fixed card slots from a list of purchase options, with an
 * optional add-on checkbox, a countdown and a power image below the cards. bindCards writes each
 * option into its slot and attaches a click handler. A click swaps the card backgrounds, reloads
 * the image through updateCardImage and reports the choice to the OnEventChangeListener.
 * selectCard replays such a click after a delay, and tapping the add-on text or icon expands or
 * collapses the add-on items by animating their height.
 */
package com.jalvatro.dogtraining.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.iwgang.countdownview.CountdownView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.ui.activity.person.other.ProtocolActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvatro.dogtraining.util.DensityUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BuyCardView extends FrameLayout {

    public List<BuyCardInfoBean.BuyinfoBean> buyinfoBeanList;

    public HorizontalScrollView cardScroll;
    public ImageView powerImage;

    public FrameLayout slotContainer;

    public TextView tipText;

    // 追加选项
    public ViewGroup addContainer;
    public TextView addText;
    public TextView addCost;
    public CheckBox addCheckBox;
    public ImageView addIcon;
    public View addItems;
    public TextView protocolText;

    // 倒计时
    public ViewGroup countdownContainer;
    public CountdownView countdownView;

    // 已选卡片的根布局，取消选中用
    public View selectedCard;
    /**
     * True while the add-on items are open or opening; toggleAddItems flips it before its
     * animation starts.
     */
    public boolean expanded = false;

    /**
     * The five card slots, in order vc_card_btn1 to vc_card_btn5; bindCards and selectCard index
     * them by card position.
     */
    public ArrayList<View> cardViews = new ArrayList<>();

    public Context context;
    public OnEventChangeListener eventListener;

    public interface OnEventChangeListener {
        /**
         * 选中一个卡片
         *
         * @param buyinfoBean Bean
         * @param cardIndex   卡片索引
         * @param selected    选中状态
         */
        void onCardSelected(BuyCardInfoBean.BuyinfoBean buyinfoBean, int cardIndex, int selected);

        /**
         * Called on every change of the add-on checkbox, with its new state.
         */
        void onAddChecked(boolean check, BuyCardInfoBean.AddinfoBean addinfoBean);
    }

    public BuyCardView(Context context) {
        this(context, null);
    }

    public BuyCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initListeners();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Any child at index 1, such as one declared inside this view in XML, is moved into
        // slotContainer and the slot is shown; only that one child is moved.
        if (getChildCount() > 1) { // 被包含的子View
            View slotChild = getChildAt(1);
            removeView(slotChild);
            slotContainer.addView(slotChild);
            slotContainer.setVisibility(VISIBLE);
        }
    }

    private void initViews() {
        View root = View.inflate(context, R.layout.view_card, this);

        cardScroll = root.findViewById(R.id.vc_card_scroll);

        View button1 = root.findViewById(R.id.vc_card_btn1);
        View button2 = root.findViewById(R.id.vc_card_btn2);
        View button3 = root.findViewById(R.id.vc_card_btn3);
        View button4 = root.findViewById(R.id.vc_card_btn4);
        View button5 = root.findViewById(R.id.vc_card_btn5);

        powerImage = root.findViewById(R.id.vc_power);

        slotContainer = root.findViewById(R.id.vc_slot);

        tipText = root.findViewById(R.id.vc_tip);

        addContainer = root.findViewById(R.id.vc_add_con);
        addText = root.findViewById(R.id.vc_add_tv1);
        addCheckBox = root.findViewById(R.id.vc_add_cb1);
        addIcon = root.findViewById(R.id.vc_add_icon1);
        addItems = root.findViewById(R.id.vc_add_items1);
        addCost = root.findViewById(R.id.vc_add_cost);
        protocolText = root.findViewById(R.id.vc_protocol);

        countdownContainer = root.findViewById(R.id.vc_countdown_con);
        countdownView = root.findViewById(R.id.vc_countdown);

        cardViews.add(button1);
        cardViews.add(button2);
        cardViews.add(button3);
        cardViews.add(button4);
        cardViews.add(button5);
    }

    private void initListeners() {
        addIcon.setOnClickListener(v -> toggleAddItems());
        addText.setOnClickListener(v -> toggleAddItems());

        protocolText.setOnClickListener(v -> ProtocolActivity.start(context));
    }

    /**
     * 根据传递的数据填充卡片视图，并设置卡片的点击事件
     *
     * @param buyinfoBeanList 卡片信息数据
     * @param addinfoBean     追加选项数据
     */
    public void bindCards(List<BuyCardInfoBean.BuyinfoBean> buyinfoBeanList, BuyCardInfoBean.AddinfoBean addinfoBean) {
        // The list is stored before the null check, so a null call also sets the field to null.
        // The list may hold at most five entries, one per slot, and each entry needs a non-null
        // buyid and cost_flag.
        this.buyinfoBeanList = buyinfoBeanList;

        if (buyinfoBeanList == null) {
            return;
        }

        // Without add-on data the container keeps its layout visibility; the checkbox listener is
        // replaced on each call.
        if (addinfoBean != null) {
            addContainer.setVisibility(VISIBLE);
            addText.setText(addinfoBean.getDes());
            addCost.setText("￥" + addinfoBean.getCost());
            addCheckBox.setOnCheckedChangeListener((button, checked) -> {
                if (eventListener != null)
                    eventListener.onAddChecked(checked, addinfoBean);
            });
        }

        if (buyinfoBeanList.size() > 0) {
            // Seconds from the first item become milliseconds, e.g. 90 gives 90000; the container
            // shows only when positive, but countdownView.start is called either way.
            int countdown = buyinfoBeanList.get(0).getCountdown() * 1000;
            if (countdown > 0)
                countdownContainer.setVisibility(VISIBLE);
            countdownView.start(countdown);
        }

        // Only the first size() slots are touched; slots beyond keep whatever state they already
        // had.
        for (int cardIndex = 0; cardIndex < buyinfoBeanList.size(); cardIndex++) {
            BuyCardInfoBean.BuyinfoBean buyinfoBean = buyinfoBeanList.get(cardIndex);

            View cardView = cardViews.get(cardIndex);
            cardView.setVisibility(VISIBLE);

            TextView discountText = cardView.findViewById(R.id.ivc_discount);
            TextView oldPriceText = cardView.findViewById(R.id.ivc_old_price);
            TextView newPriceText = cardView.findViewById(R.id.ivc_now_price);
            TextView cardNameText = cardView.findViewById(R.id.ivc_cardname);
            TextView tipText = cardView.findViewById(R.id.ivc_tip);

            // The card4 and h5_vip names are overwritten in the bean itself, so the listener also
            // sees the changed des.
            if (buyinfoBean.getBuyid().equals("card4"))
                buyinfoBean.setDes("课程会员");

            if (buyinfoBean.getBuyid().equals("h5_vip"))
                buyinfoBean.setDes("超级会员");

            cardNameText.setText(buyinfoBean.getDes());

            // There are three price layouts. A 特惠 flag shows that label and hides the old price. A
            // different, non-empty original cost shows a rounded discount and the struck-through
            // old price. Otherwise the discount label is INVISIBLE, keeping its space, and the old
            // price is GONE.
            if (buyinfoBean.getCost_flag().equals("特惠")) {
                discountText.setVisibility(VISIBLE);
                discountText.setText("特惠");
                oldPriceText.setVisibility(GONE);
            } else
            // 折扣
            if (buyinfoBean.getOriginalcost() != null && !buyinfoBean.getOriginalcost().equals("") && !buyinfoBean.getOriginalcost().equals(buyinfoBean.getCost())) {
                discountText.setVisibility(VISIBLE);
                // Cost divided by original cost, times ten. For example, 29 and 99 give 2.929...,
                // rounded half up to one place as 2.9折. Both strings must parse as numbers, or
                // parseFloat throws.
                float discount = (Float.parseFloat(buyinfoBean.getCost()) / Float.parseFloat(buyinfoBean.getOriginalcost())) * 10;
                discountText.setText(new BigDecimal(discount).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "折");

                oldPriceText.setVisibility(VISIBLE);
                oldPriceText.setText("￥" + buyinfoBean.getOriginalcost());
                // The strike flag is ORed into the paint's existing flags, so other flags survive.
                oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                discountText.setVisibility(INVISIBLE);
                oldPriceText.setVisibility(GONE);
            }

            newPriceText.setText(buyinfoBean.getCost());

            // Tips are set only for these buyids and are never hidden here, so for other ids a
            // slot's tip keeps its earlier state.
            if (buyinfoBean.getBuyid().equals("h5_vipexp")) {
                tipText.setVisibility(VISIBLE);
                tipText.setText("限购一次");
            }

            if (buyinfoBean.getBuyid().equals("single")) {
                tipText.setVisibility(VISIBLE);
                tipText.setText("仅限本课程");
            }

            if (buyinfoBean.getBuyid().equals("card4")) {
                tipText.setVisibility(VISIBLE);
                tipText.setText("全站140个课程");
            }


            if (buyinfoBean.getBuyid().equals("h5_vip")) {
                tipText.setVisibility(VISIBLE);
                tipText.setText("学会为止");
            }

            final int selectedIndex = cardIndex;
            // The previously selected background gets card_unselect and the tapped one gets
            // card_select. The power image is then reloaded for this buyid, and the listener
            // always receives selected 1. Tapping the same card again leaves it selected.
            cardView.setOnClickListener(v -> {
                View cardBackground = v.findViewById(R.id.ivc_bg_root);

                if (selectedCard != null)
                    selectedCard.setBackgroundResource(R.drawable.card_unselect);
                cardBackground.setBackgroundResource(R.drawable.card_select);

                updateCardImage(buyinfoBean.getBuyid());

                if (eventListener != null)
                    eventListener.onCardSelected(buyinfoBean, selectedIndex, 1);

                // Stores the inner ivc_bg_root view rather than the slot, since that is the view
                // the next selection resets.
                selectedCard = cardBackground;
            });
        }
    }

    /**
     * Runs 250 ms later on a Handler bound to the calling thread's looper, so it must be called
     * from a thread that has a Looper. It taps the slot at index through performClick, which runs
     * the bindCards handler if one is attached. For index 3 or 4 it also scrolls the strip right
     * by one width. An index outside 0–4 makes get throw, and the empty catch drops the exception,
     * so nothing happens.
     */
    public void selectCard(int index) {
        new Handler().postDelayed(() -> {
            try {
                View view = cardViews.get(index);
                if (view != null) {
                    view.performClick();
                    if (index > 2)
                        cardScroll.smoothScrollBy(cardScroll.getWidth(), 0);
                }
            } catch (Exception e) {
            }
        }, 250);
    }

    /**
     * Height animates between 0 and DensityUtil.dp2px(appContext, 240f); GONE is set only after collapsing
     * ends, VISIBLE before expanding starts.
     */
    private void toggleAddItems() {
        if (expanded) {
            expanded = false;

            ValueAnimator animator = ValueAnimator.ofInt(DensityUtil.dp2px(MyApplication.appContext, 240f), 0);

            // Each frame writes the animated value into addItems' layout height and reapplies the
            // params so a new layout runs.
            animator.addUpdateListener(animation -> {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = addItems.getLayoutParams();
                layoutParams.height = value;
                addItems.setLayoutParams(layoutParams);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    addItems.setVisibility(GONE);
                }
            });

            animator.start();
        } else {
            expanded = true;

            addItems.setVisibility(VISIBLE);
            // The end height is a fixed 240 dp, whatever the items' content needs.
            ValueAnimator animator = ValueAnimator.ofInt(0, DensityUtil.dp2px(MyApplication.appContext, 240f));

            animator.addUpdateListener(animation -> {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = addItems.getLayoutParams();
                layoutParams.height = value;
                addItems.setLayoutParams(layoutParams);
            });

            animator.start();
        }
    }

    // 改变下面的图
    private void updateCardImage(String buyid) {
        // This tipText is the panel field vc_tip, not the per-card tip in bindCards. It is hidden
        // first and shown again only for h5_vip and h5_vipexp.
        tipText.setVisibility(GONE);

        // power_p1 is the image for card4 and for any buyid not listed; both VIP ids use
        // land_vip1.
        int res = R.drawable.power_p1;
        if (buyid.equals("card4"))
            res = R.drawable.power_p1;

        if (buyid.equals("h5_vip")) {
            res = R.drawable.land_vip1;
            tipText.setVisibility(VISIBLE);
        }

        if (buyid.equals("h5_vipexp")) {
            res = R.drawable.land_vip1;
            tipText.setVisibility(VISIBLE);
        }

        // Glide loads the drawable; once it is ready, powerImage is sized to 93.3% of the screen
        // width with the drawable's aspect ratio kept.
        Glide.with(context).load(res).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                int screenWidth = ScreenUtils.getScreenWidth();
                int originalWidth = drawable.getIntrinsicWidth();
                int originalHeight = drawable.getIntrinsicHeight();
                int targetWidth = (int) (screenWidth * 0.933);
                // For example, a 1080 px screen gives a targetWidth of 1007, and a 750 × 400
                // drawable then gives 1007 × 400 / 750 = 537. Integer math truncates both values.
                int targetHeight = targetWidth * originalHeight / originalWidth;
                ViewGroup.LayoutParams layoutParams = powerImage.getLayoutParams();
                layoutParams.width = targetWidth;
                layoutParams.height = targetHeight;
                powerImage.setImageDrawable(drawable);
            }
        });
    }

    /**
     * The listener is read on each event, so it can be set before or after bindCards.
     */
    public void setOnEventChangeListener(OnEventChangeListener eventListener) {
        this.eventListener = eventListener;
    }
}

/*
 * Shows a set of purchasable cards with an optional add-on, keeps the displayed price in step with
 * the user's choice, and starts payment through PayFragment. Cards come either from intent extras
 * put by startWithData or, when those are missing or empty, from BuyCardViewModel. Both paths
 * build the same list and pass it to bindCards, which selects the first card so that a price shows
 * at once. The fields selectedBuyInfo, addInfo and totalCost are shared by the view callbacks, the
 * pay button and the RxBus handler. A "card" string on bus channel 2 stores the chosen card on the
 * user and closes the screen, while back navigation posts an empty string on that channel first.
 */
package com.jalvatro.dogtraining.ui.activity.pay.buycard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ActivityUtils;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.ui.fragment.pay.PayFragment;
import com.jalvatro.dogtraining.view.BackTitle;
import com.jalvatro.dogtraining.view.BuyCardView;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.analytics.Analytics;
import com.jalvatro.dogtraining.util.PriceUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BuyCardActivity extends BaseActivity {
    public BackTitle backTitle;
    public BuyCardView buyCardView;
    public TextView buyTipView;
    public TextView buyCostView;
    public View buyButton;

    public BuyCardViewModel viewModel;

    public int fromType;
    /**
     * Passed to PayFragment; only the extras path replaces this default, using the "workid" extra.
     */
    public String workId = "none";

    public int selectedIndex = 0;
    public BuyCardInfoBean.BuyinfoBean selectedBuyInfo = null;
    /**
     * The checked add-on, null while its box is unchecked: its ID goes to PayFragment ("none"
     * without one) and applyCardAndFinish sets it on the user.
     */
    public BuyCardInfoBean.AddinfoBean addInfo = null;
    /**
     * Sum of the costs of checked add-ons, kept apart from the card price: updatePrice adds it to
     * each card's price, and toggleAddOn moves it by the add-on's cost. Example: an add-on costing
     * "9.9" is checked, then a card at "99" is selected, so the view shows PriceUtils.add(9.9,
     * 99).
     */
    public float totalCost = 0;
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_buy_card);
        backTitle = view.findViewById(R.id.abc_backtitle);
        buyCardView = view.findViewById(R.id.abc_buycardview);
        buyTipView = view.findViewById(R.id.abc_buy_tv);
        buyCostView = view.findViewById(R.id.abc_buy_cost);
        buyButton = view.findViewById(R.id.abc_buy_btn);
        return view;
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing ends the bus subscription made in initListener, so it no longer calls
        // applyCardAndFinish once the screen is destroyed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(this::cancelAndFinish);
        buyButton.setOnClickListener(view -> {
            // Only onCardSelected sets this, so it is still null when no cards arrived, for
            // instance when the network load posted null.
            if (selectedBuyInfo == null) {
                Toast.makeText(BuyCardActivity.this, "支付异常,请稍后再试", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e(className, "购买:" + selectedBuyInfo.getBuyid());
            PayFragment.newInstance(
                    selectedBuyInfo.getBuyid(),        //商品ID
                    workId,                         //作品ID
                    addInfo != null ? addInfo.getBuyid() : "none", //加购ID
                    "0",
                    0)
                    .showLoginDialog(BuyCardActivity.this);
        });

        //接收通知
        Disposable disposable = RxBus.getInstance().toObservable(2, String.class).subscribe((finished) -> {
            // Other strings on channel 2 are ignored, such as the empty one that cancelAndFinish
            // posts or "cdkey" from CdkActivity.
            if ("card".equals(finished)) {
                applyCardAndFinish();
            }
        }, (err) -> {

        });
        disposables.add(disposable);
    }

    @Override
    public void initData() {
        backTitle.setTitle("套餐推荐");

        Intent intent = getIntent();
        fromType = intent.getIntExtra("fromtype", 0);
        ArrayList<BuyCardInfoBean.BuyinfoBean> data = intent.getParcelableArrayListExtra("data");
        List<BuyCardInfoBean.BuyinfoBean> cardData = new ArrayList<>();
        ArrayList<BuyCardInfoBean.AddinfoBean> addData = intent.getParcelableArrayListExtra("adddata");
        ArrayList<BuyCardInfoBean.VipinfoBean> vipData = intent.getParcelableArrayListExtra("vipdata");
        // A missing or empty "data" extra, as with start, falls back to loading from the network;
        // workId then stays "none".
        if (data == null || data.size() == 0) {
            viewModel = new ViewModelProvider(this).get(BuyCardViewModel.class);
            LiveData<BuyCardInfoBean> liveData = viewModel.loadBuyCardInfo(UserManager.getUser().getUserId());
            liveData.observe(this, (bean) -> {
                // A null bean, which the view model posts on error, leaves the screen without
                // cards.
                if (bean != null) {
                    List<BuyCardInfoBean.BuyinfoBean> buyinfo = bean.getList();
                    List<BuyCardInfoBean.VipinfoBean> vipinfo = bean.getVipList();
                    // List order is every "card4" entry, then the second VIP entry while its isBuy
                    // is "0", then the first VIP entry. Example: cards [card1, card4] with VIP
                    // entries [v0, v1 unbought] give [card4, v1, v0].
                    for (int i = 0; i < buyinfo.size(); i++) {
                        if (buyinfo.get(i).getBuyid().equals("card4"))
                            cardData.add(buyinfo.get(i));
                    }
                    if (vipinfo.size() > 1 && vipinfo.get(1).getIsBuy().equals("0")) {
                        cardData.add(vipinfo.get(1).converToCardBean());
                    }
                    BuyCardInfoBean.VipinfoBean vipBean = vipinfo.get(0);
                    cardData.add(vipBean.converToCardBean());
                    bindCards(cardData, bean.getAddList());
                }
            });
        } else {
            // Same selection as the network path, but taken from the extras.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getBuyid().equals("card4"))
                    cardData.add(data.get(i));
            }
            if (vipData.size() > 1 && vipData.get(1).getIsBuy().equals("0")) {
                cardData.add(vipData.get(1).converToCardBean());
            }
            BuyCardInfoBean.VipinfoBean vipBean = vipData.get(0);
            cardData.add(vipBean.converToCardBean());
            workId = intent.getStringExtra("workid");
            bindCards(cardData, addData);
        }
        logActivityStack();
    }

    private void bindCards(List<BuyCardInfoBean.BuyinfoBean> data, List<BuyCardInfoBean.AddinfoBean> addData) {
        BuyCardInfoBean.AddinfoBean theAddInfo = null;
        if (addData != null) {
            // If several add-ons carry "shopid2", the loop keeps the last one; with no match or no
            // list, null goes to the view.
            for (BuyCardInfoBean.AddinfoBean info : addData) {
                if (info.getBuyid().equals("shopid2")) {
                    theAddInfo = info;
                }
            }
        }
        buyCardView.bindCards(data, theAddInfo);
        buyCardView.setOnEventChangeListener(new BuyCardView.OnEventChangeListener() {
            @Override
            public void onCardSelected(BuyCardInfoBean.BuyinfoBean data, int index, int discount) {
                selectedIndex = index;
                selectedBuyInfo = data;
                updatePrice(discount);
            }

            @Override
            public void onAddChecked(boolean checked, BuyCardInfoBean.AddinfoBean data) {
                // addInfo is updated before toggleAddOn, so the pay button and applyCardAndFinish
                // see the same choice that the price shows.
                addInfo = checked ? data : null;
                toggleAddOn(checked, data);
            }
        });
        // Selecting card 0 fires onCardSelected, which sets selectedBuyInfo and the first price
        // before the user touches anything.
        selectFirstCard();
    }

    private void selectFirstCard() {
        buyCardView.selectCard(0);
    }

    private void toggleAddOn(boolean checked, BuyCardInfoBean.AddinfoBean data) {
        // The cost view must already hold plain numeric text, as updatePrice leaves it, or
        // parseFloat throws; the new text is the shown price plus or minus the add-on cost.
        float oldCost = Float.parseFloat((String) buyCostView.getText());
        float addCost = Float.parseFloat(data.getCost());
        if (checked) {
            totalCost += addCost;
            buyCostView.setText(PriceUtils.add(oldCost, addCost));
        } else {
            totalCost -= addCost;
            buyCostView.setText(PriceUtils.subtract(oldCost, addCost));
        }
    }

    /**
     * Only a discount above 0 charges the sale cost and shows the saving.
     */
    private void updatePrice(int discount) {
        String original = selectedBuyInfo.getOriginalcost();
        String cost = selectedBuyInfo.getCost();
        // There are three cases. No original cost charges the sale cost; an original cost with a
        // discount above 0 charges the sale cost and shows the saving; otherwise the original cost
        // is charged. Example: original "199", cost "99" and discount 1 give a saving of 100.0 and
        // a shown price of 99 plus totalCost.
        if (original == null || (original != null && original.equals(""))) {
            buyCostView.setText(PriceUtils.add(totalCost, Float.parseFloat(cost)));
            buyTipView.setText("元特惠价购买");
        } else {
            if (discount > 0) {
                float savePrice = Float.parseFloat(PriceUtils.subtract(Float.parseFloat(original), Float.parseFloat(cost)));
                buyCostView.setText(PriceUtils.add(totalCost, Float.parseFloat(cost)));
                buyTipView.setText("元购买，立省" + savePrice + "元");
            } else {
                buyCostView.setText(PriceUtils.add(totalCost, Float.parseFloat(original)));
                buyTipView.setText("元购买");
            }
        }
        buyButton.setBackgroundResource(R.drawable.round_red_bg);
    }


    private void cancelAndFinish() {
        // Posts an empty string on channel 2 before finishing, unlike applyCardAndFinish, which
        // finishes without posting.
        RxBus.getInstance().post(2, "");
        finish();
    }

    private void applyCardAndFinish() {
        User user = UserManager.getUser();
        // The "h5_vipexp" card is neither marked as bought nor stored on the user; the add-on and
        // the save still apply.
        if (!selectedBuyInfo.getBuyid().equals("h5_vipexp")) {
            selectedBuyInfo.setIsBuy("1");
            user.setCardBean(selectedBuyInfo);
        }
        // An add-on the user already has is kept, not replaced.
        if (addInfo != null && user.getAddBean() == null)
            user.setAddBean(addInfo);
        UserManager.saveUser(user);
        finish();
    }

    /**
     * Supplies no card extras, so initData loads the cards through BuyCardViewModel.
     */
    public static void start(Context context, int fromType) {
        Intent intent = new Intent(context, BuyCardActivity.class);
        intent.putExtra("fromtype", fromType);
        context.startActivity(intent);
    }

    public static void startWithData(Context context, int fromType, ArrayList<BuyCardInfoBean.BuyinfoBean> data, String workId, ArrayList<BuyCardInfoBean.AddinfoBean> addData, ArrayList<BuyCardInfoBean.VipinfoBean> vipData) {
        Intent intent = new Intent(context, BuyCardActivity.class);
        intent.putExtra("fromtype", fromType);
        intent.putParcelableArrayListExtra("data", data);
        intent.putParcelableArrayListExtra("adddata", addData);
        intent.putParcelableArrayListExtra("vipdata", vipData);
        intent.putExtra("workid", workId);
        context.startActivity(intent);
    }

    private void logActivityStack() {
        List<Activity> activityList = ActivityUtils.getActivityList();
        if (activityList == null) return;
        // Builds a trail such as "A-->B-->", with a trailing arrow, from ActivityUtils' activity
        // list and sends it to Analytics.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < activityList.size(); i++) {
            sb.append(activityList.get(i).getLocalClassName());
            sb.append("-->");
        }
        Analytics.trackActivityStack(sb.toString());
    }
}

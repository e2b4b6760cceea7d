/*
 * Profile tab showing the user header, the membership card state, a horizontal strip of watch
 * history, and entries that open other screens. refreshCard gets the card state from
 * PersonViewModel.loadBuyCard, picks which purchase to show, writes it onto the cached User and
 * saves it through UserManager. The header and card also refresh when RxBus posts on channels 0, 1
 * or 2. History is read from UserManager.getHistory when the strip is built, on every resume, and
 * whenever the tab is shown again. viewModel and historyAdapter are created in initData and used
 * by later calls.
 */
package com.jalvatro.dogtraining.ui.fragment.person;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.ui.activity.pay.buycard.BuyCardActivity;
import com.jalvatro.dogtraining.ui.activity.person.buy.BuyActivity;
import com.jalvatro.dogtraining.ui.activity.person.edit.EditInfoActivity;
import com.jalvatro.dogtraining.ui.activity.person.other.ShowQrActivity;
import com.jalvatro.dogtraining.ui.activity.person.other.StaffActivity;
import com.jalvatro.dogtraining.ui.activity.person.other.SuggestActivity;
import com.jalvatro.dogtraining.ui.activity.person.socialrecord.SocialRecordActivity;
import com.jalvatro.dogtraining.ui.activity.video.videodetail.VideoDetailActivity;
import com.jalvatro.dogtraining.ui.base.BaseFragment;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.ui.fragment.other.concat.ConcatBtnFragment;
import com.jalvatro.dogtraining.view.HorizontalChannel;
import com.jalvatro.dogtraining.view.UserTitleView;
import com.fm.gq.permissioncheck.PCM;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.analytics.Analytics;
import com.jalvatro.dogtraining.helper.JumpHelper;
import com.jalvatro.dogtraining.ui.fragment.person.LaunchCallback;
import com.jalvatro.dogtraining.util.Constants;
import com.jalvatro.dogtraining.util.DensityUtil;
import com.bumptech.glide.Glide;

import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class PersonFragment extends BaseFragment {
    public ByRecyclerView historyRecycler;
    /**
     * Built in initHistory and refilled from onResume and onHiddenChanged.
     */
    public BaseRecyclerAdapter<HomeBean> historyAdapter;
    public UserTitleView userTitleView;
    public TextView buyCardButton;      // 购买会员卡
    public RelativeLayout cardLayout;
    public TextView cardNameText;      // 会员等级
    public TextView cardTimeText;      // 到期时间
    public HorizontalChannel channelView;
    public ViewGroup shopContainer;        // 小商店
    public ViewGroup alreadyBuyContainer;  // 已拥有服务
    public ViewGroup suggestContainer;     // 意见反馈
    public ViewGroup concatContainer;      // 联系我们
    public ViewGroup protocolContainer;    // 用户协议
    public ViewGroup staffContainer;       // 工作人员
    public ViewGroup giftContainer;        // 好友赠送

    public PersonViewModel viewModel;

    public static PersonFragment newInstance() {
        return new PersonFragment();
    }

    @Override
    public View initView() {
        View view=inflateLayout(R.layout.fragment_person);
        userTitleView=view.findViewById(R.id.fp_user_title_view);
        buyCardButton=view.findViewById(R.id.fp_buy_card);
        cardNameText=view.findViewById(R.id.fp_card_name);
        cardTimeText=view.findViewById(R.id.fp_card_time);
        cardLayout=view.findViewById(R.id.fp_card_rl);
        historyRecycler=view.findViewById(R.id.fp_rv);
        channelView=view.findViewById(R.id.fp_horizontal_channel);
        shopContainer=view.findViewById(R.id.fp_shop);
        alreadyBuyContainer=view.findViewById(R.id.fp_already_buy);
        suggestContainer=view.findViewById(R.id.fp_suggess);
        concatContainer=view.findViewById(R.id.fp_concatus);
        protocolContainer=view.findViewById(R.id.fp_protocol);
        staffContainer=view.findViewById(R.id.fp_staff);
        giftContainer=view.findViewById(R.id.fp_gift);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs switched by hide/show do not get onResume, so history is reloaded here when the tab
        // becomes visible. Only a null history turns on the empty view; any list, even an empty
        // one, replaces the adapter data.
        if (!hidden) {
            List<HomeBean> homeBeans = UserManager.getHistory();
            if (homeBeans == null) {
                historyRecycler.setEmptyViewEnabled(true);
            }
            else {
                historyRecycler.setEmptyViewEnabled(false);
                historyAdapter.setNewData(homeBeans);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads history on each resume, so entries added while another screen was open appear on
        // return.
        List<HomeBean> homeBeans = UserManager.getHistory();
        if (homeBeans == null) {
            historyRecycler.setEmptyViewEnabled(true);
        }
        else {
            historyRecycler.setEmptyViewEnabled(false);
            historyAdapter.setNewData(homeBeans);
        }
    }

    @Override
    public void initListener() {
        userTitleView.setOptionClickListener(
                () -> EditInfoActivity.start(activity));

        userTitleView.setUnloginLlClickListener(
                () -> LoginFragment.newInstance().showLoginDialog(activity)
        );
        // 刷新用户信息和会员卡
        addDisposable(RxBus.getInstance().toObservable(0,Boolean.class)
            .subscribe(success -> {
                // Channel 0 refreshes both header and card whatever Boolean is posted; channel 1
                // below acts only on true.
                userTitleView.refresh();
                refreshCard();
            },throwable -> {
            })
        );

        // 刷新用户信息
        addDisposable(RxBus.getInstance().toObservable(1, Boolean.class)
            .subscribe(success -> {
                // The empty error handlers keep RxJava from raising an unhandled-error exception;
                // errors on these channels are otherwise dropped.
                if (success) userTitleView.refresh();
            },throwable -> {
            })
        );

        // 会员卡变化时刷新
        addDisposable(RxBus.getInstance().toObservable(2,String.class)
            .subscribe(buyid -> {
               // Constant-first equals keeps a null payload from throwing; any value other than
               // card is ignored.
               if ("card".equals(buyid)) {
                   // 刷新会员卡
                   refreshCard();
               }
            },throwable -> {
            })
        );

        // 购买会员卡
        buyCardButton.setOnClickListener(v -> {
            // Logged-out users get the login sheet instead of the purchase screen.
            if (UserManager.getUser() == null) {
                LoginFragment.newInstance().showLoginDialog(activity);
            }
            else {
                BuyCardActivity.start(activity,0);
                Analytics.onBuyCardClick();

                // 购买会员事件
                Constants.buySource = "wanna_buy_person_btn";
                // Constants.buySource is set as a shared record of where the purchase started, and
                // logEvent reports the same id. logEvent sends nothing without a user, which
                // cannot happen on this branch.
                viewModel.logEvent("wanna_buy_person_btn");
            }
        });

        // 历史记录点击事件
        historyRecycler.setOnItemClickListener((view, position) -> {
            // The tapped bean's work id opens its video detail page.
            HomeBean bean = historyAdapter.getItemData(position);
            VideoDetailActivity.start(activity,bean.getWorkId());
        });

        // 我的点赞 收藏 评论 发布 点击事件
        channelView.setOnItemClickListener((position) -> {
            // position follows the item order set in initData: 0 likes, 1 favorites, 2 comments, 3
            // posts. It is passed straight to SocialRecordActivity.
            SocialRecordActivity.start(activity,position);
        });

        // 意见反馈
        suggestContainer.setOnClickListener(
                v -> SuggestActivity.start(activity));

        // 小商店
        shopContainer.setOnClickListener(v -> {
            JumpHelper.openMiniProgram("YOUR_MINI_PROGRAM_ID","pages/usercenter/dashboard/index");
        });

        // 联系我们
        concatContainer.setOnClickListener(v -> {
            ShowQrActivity.start(activity);
        });

        // 用户协议
        protocolContainer.setOnClickListener(v -> {
            // The application context is cast to Application for PCM.lunchPC, and LaunchCallback
            // receives this fragment.
            PCM.lunchPC((Application) MyApplication.appContext, 1, new LaunchCallback(this));
        });

        // 工作人员
        staffContainer.setOnClickListener(
                v -> StaffActivity.start(activity));

        // 好友赠送
        giftContainer.setOnClickListener(v -> {
            // The gift entry shows the ConcatBtnFragment sheet through its showLoginDialog method
            // and records an analytics click.
            ConcatBtnFragment.newInstance().showLoginDialog(activity);
            Analytics.onGiftClick();
        });

        // 已拥有服务点击事件
        alreadyBuyContainer.setOnClickListener(
                (view) -> BuyActivity.start(activity)
        );
    }

    /**
     * When logged out, the buy button is shown and the card and gift rows are hidden at once;
     * otherwise the card state is fetched and applied asynchronously.
     */
    private void refreshCard() {
        User user = UserManager.getUser();
        if (user == null) {
            buyCardButton.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            giftContainer.setVisibility(View.GONE);
        }
        else {
            // Each call creates a new LiveData observed with the activity as owner. A null result,
            // whether from a failed or an empty response, leaves the views unchanged.
            viewModel.loadBuyCard(user.getUserId())
                    .observe(activity, bean -> {
                        if (bean != null) {
                            // 用户的购卡情况
                            List<BuyCardInfoBean.BuyinfoBean> list = bean.getList();
                            // 用户的vip信息
                            List<BuyCardInfoBean.VipinfoBean> vipList = bean.getVipList();
                            // 用户的拓展购卡情况
                            List<BuyCardInfoBean.AddinfoBean> addList = bean.getAddList();

                            int flag = 0;
                            // Precondition: vipList is non-empty, and its first entry alone
                            // decides VIP status, which means isBuy equals the string 1. A VIP
                            // card takes priority over every entry in list.
                            if (vipList.get(0).getIsBuy().equals("1")) {
                                // 用户已开通vip
                                user.setCardBean(vipList.get(0).converToCardBean());
                                flag = 1;
                            }

                            // Without VIP, list is scanned from the end, so the last bought entry
                            // wins. For example, if card1 at index 0 and card4 at index 1 are both
                            // bought, card4 is shown with its fixed display name. Only card4 and
                            // h5_vip get fixed names; other entries keep their own des.
                            if (flag == 0) {
                                // 用户没有vip  查看购卡情况
                                for (int i = list.size()-1;i>=0;i--) {
                                    if (list.get(i).getIsBuy().equals("1")) {
                                        if (list.get(i).getBuyid().equals("card4"))
                                            list.get(i).setDes("课程会员");
                                        if (list.get(i).getBuyid().equals("h5_vip"))
                                            list.get(i).setDes("超级会员");
                                        user.setCardBean(list.get(i));
                                        flag = 1;
                                        break;
                                    }
                                }
                            }

                            // flag works as a boolean: nonzero means a card was chosen and set on
                            // the user.
                            if (flag != 0) {
                                // 用户有会员卡
                                // 查看拓展购卡中是否有shopid2
                                if (addList != null) {
                                    // This loop can only show the gift row; with no shopid2 entry
                                    // the row keeps its previous visibility. If several shopid2
                                    // entries exist, the last one becomes the add bean.
                                    for (BuyCardInfoBean.AddinfoBean adb:addList) {
                                        // Shows the gift entry only for shopid2.
                                        if (adb.getBuyid().equals("shopid2")) {
                                            user.setAddBean(adb);
                                            giftContainer.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                buyCardButton.setVisibility(View.GONE);
                                cardLayout.setVisibility(View.VISIBLE);
                                cardNameText.setText(user.getCardBean().getDes());
                                // Only the date part of end_time is shown, meaning the text before
                                // the first space; for example, "YYYY-MM-DD hh:mm:ss" becomes
                                // "YYYY-MM-DD".
                                cardTimeText.setText("到期时间: "+user.getCardBean()
                                        .getEnd_time().split(" ")[0]);
                            }
                            else {
                                // 用户没有会员卡
                                user.setCardBean(null);
                                buyCardButton.setVisibility(View.VISIBLE);
                                cardLayout.setVisibility(View.GONE);
                                giftContainer.setVisibility(View.GONE);
                            }

                            // The mutated user is saved in both branches, so the chosen card, or
                            // its absence, and the add bean persist beyond this screen.
                            UserManager.saveUser(user);
                        }
                    });
        }
    }

    @Override
    public void initData() {
        // Created before refreshCard, which calls into it.
        viewModel= new ViewModelProvider(this).get(PersonViewModel.class);
        refreshCard();
        initHistory();

        // Labels and icons are parallel arrays; index i of each forms channel item i, which is the
        // position the click handler receives.
        channelView.setItems(new String[]{"点赞", "收藏", "评论", "发布"},
                new int[]{R.drawable.social_like, R.drawable.social_collect,
                R.drawable.social_comment, R.drawable.social_publish});
    }

    private void initHistory() {
        // 初始化 历史记录
        historyRecycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
        historyRecycler.addHeaderView(new View(activity));
        // Transparent 12dp spacing between history items.
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(activity, LinearLayoutManager.HORIZONTAL)
                .setNoShowDivider(0, 0).setParam(R.color.transparent, DensityUtil.dp2px(activity, 12), 0, 0);
        historyRecycler.addItemDecoration(spacesItemDecoration);
        // Inflated with the recycler as parent but not attached, so the empty view gets the
        // recycler's layout params without being added twice.
        historyRecycler.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.layout_empty_history, historyRecycler, false));
        List<HomeBean> homeBeans = UserManager.getHistory();
        // The adapter may start with a null list when there is no history; onResume and
        // onHiddenChanged later supply data through setNewData.
        historyAdapter=new BaseRecyclerAdapter<HomeBean>(R.layout.item_history, homeBeans) {
            @Override
            public void bindView(BaseByViewHolder<HomeBean> holder, HomeBean item, int position) {
                // Glide loads each item's image URL into the row's image view, with the request
                // tied to the activity.
                Glide.with(activity)
                        .load(item.getImgUrl())
                        .into((ImageView) holder.getView(R.id.ih_img));

                holder.setText(R.id.ih_tv,item.getTitle());
            }
        };

        historyRecycler.setAdapter(historyAdapter);
        if (homeBeans == null) {
            historyRecycler.setEmptyViewEnabled(true);
        }
        else {
            historyRecycler.setEmptyViewEnabled(false);
        }
    }
}

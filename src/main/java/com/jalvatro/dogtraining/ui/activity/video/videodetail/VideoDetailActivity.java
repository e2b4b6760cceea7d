/*
 * Shows one training video and its purchase state. initData reads the "workid" extra and
 * loadVideoDetail fetches details through VideoDetailViewModel; the observer stores the response
 * lists in fields, then refreshViews starts playback and binds text, the purchase area and
 * comments. For unbought videos a progress listener pauses playback past a preview limit, shows a
 * mask and opens the buy-card or code-entry screen depending on the free flag. RxBus subscriptions
 * on channels 2, 3 and 0 reload or refresh the page and are disposed in onDestroy. Player state
 * listeners record start and end events and, at completion, show a related-video list.
 */
package com.jalvatro.dogtraining.ui.activity.video.videodetail;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.MyApplication;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.VideoDetailBean;
import com.jalvatro.dogtraining.ui.activity.pay.buycard.BuyCardActivity;
import com.jalvatro.dogtraining.ui.activity.pay.cdk.CdkActivity;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.ui.fragment.other.concat.ConcatBtnFragment;
import com.jalvatro.dogtraining.ui.fragment.other.concat.ConcatQrCodeFragment;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import com.jalvatro.dogtraining.analytics.Analytics;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.helper.ExitDialogHelper;
import com.jalvatro.dogtraining.helper.PopupHelper;
import com.jalvatro.dogtraining.ui.adapter.CommentAdapter;
import com.jalvatro.dogtraining.util.Constants;
import com.jalvatro.dogtraining.util.DensityUtil;
import com.jalvatro.dogtraining.util.SpUtil;
import com.jalvatro.dogtraining.utils.statusbarutil.StatusBarUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class VideoDetailActivity extends VideoBaseActivity {


    private StandardGSYVideoPlayer player;
    private RelativeLayout buyMaskView, relatedViewCon;
    private TextView marqueeView, tryTipView;
    private TextView buyMaskText;
    private ImageView buyMaskImage, maskBackView, introFoldImage;
    private TextView tvTitle, tvTeacher, tvPubtime, tvIntro, btnBuy, btnConcat, btnReplay;
    private View introFoldBox;
    private ViewGroup buyCon;
    private ImageView relatedViewBack;
    private ByRecyclerView relatedRv1, relatedRv2;

    private ByRecyclerView commentRv;
    /**
     * Set once from the intent in initData; every loadVideoDetail call reuses it, so reloads
     * always fetch the same video.
     */
    private String workId;

    /**
     * Bound to the main looper so the delayed post-purchase refresh touches views on the UI
     * thread.
     */
    private Handler handler = new Handler(MyApplication.appContext.getMainLooper());
    private VideoDetailViewModel viewModel;
    /**
     * Null until the first detail response arrives; click handlers and player listeners
     * dereference it without checks, so they rely on that response having arrived.
     */
    private VideoDetailBean.VideoinfoBean videoInfo;
    private List<BuyCardInfoBean.BuyinfoBean> buyinfo;
    private List<VideoDetailBean.TypeinfoBean> typeinfo;
    private List<BuyCardInfoBean.AddinfoBean> addinfo;
    private List<BuyCardInfoBean.VipinfoBean> vipinfo;
    /**
     * One entry picked at random on each load; if a later response has an empty list, the previous
     * pick is kept.
     */
    private VideoDetailBean.PopinfoBean popinfo;

    /**
     * isToBuy becomes true once the user starts a purchase and gates the exit dialog; noMoreTicked
     * mirrors the dialog's checkbox; the delayed refresh runs only while refreshFlag is true and
     * clears it, so one event triggers at most one refresh.
     */
    private boolean isToBuy = false, noMoreTicked, refreshFlag = false;
    /**
     * Holds the RxBus subscriptions made in initListener so onDestroy can drop them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View initView() {
        // Looks up every view the listeners and binding methods use, so it has to run before they
        // do.
        View view = inflateLayout(R.layout.activity_video_detail);
        player = view.findViewById(R.id.avd_player);
        buyMaskView = view.findViewById(R.id.avd_buy_mask);
        buyMaskText = view.findViewById(R.id.avd_buy_mask_tv);
        buyMaskImage = view.findViewById(R.id.avd_buy_mask_img);
        maskBackView = view.findViewById(R.id.avd_mask_back);

        tvTitle = view.findViewById(R.id.avd_title);
        tvTeacher = view.findViewById(R.id.avd_teacher);
        tvPubtime = view.findViewById(R.id.avd_pubtime);
        tvIntro = view.findViewById(R.id.avd_intro);
        introFoldBox = view.findViewById(R.id.avd_intro_fold);
        introFoldImage = view.findViewById(R.id.avd_intro_fold_img);
        buyCon = view.findViewById(R.id.avd_buy_con);
        btnBuy = view.findViewById(R.id.avd_buy_tv);
        btnConcat = view.findViewById(R.id.avd_concat);

        relatedViewCon = view.findViewById(R.id.avd_related_rv1_con);
        relatedViewBack = view.findViewById(R.id.avd_related_rv1_back);
        btnReplay = view.findViewById(R.id.avd_related_rv1_replay);
        relatedRv1 = view.findViewById(R.id.avd_related_rv1);
        relatedRv2 = view.findViewById(R.id.avd_related_rv2);

        commentRv = view.findViewById(R.id.avd_comment_rv);

        tryTipView = view.findViewById(R.id.avd_try_tip);
        marqueeView = view.findViewById(R.id.avd_marquee);
        return view;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Attaches the state listener to the inline player; a fullscreen player gets its own
        // listener later in onVideoStarted.
        setPlayerListeners(true);
        btnReplay.setOnClickListener(v -> {
            // Hiding the overlay matters: the completion handler only shows the related list and
            // records the end when the overlay is not already visible.
            relatedViewCon.setVisibility(View.GONE);
            player.startPlayLogic();
        });
        maskBackView.setOnClickListener(v -> {
            // The exit dialog appears only after a purchase was started and while the "nomoreofs"
            // preference is still empty; otherwise the page simply closes.
            if (isToBuy && viewModel.checkNoMoreOfs(false, noMoreTicked)) showExitDialog();
            else finish();
        });
        relatedViewBack.setOnClickListener(v -> {
            if (isToBuy && viewModel.checkNoMoreOfs(false, noMoreTicked)) showExitDialog();
            else finish();
        });
        tvTeacher.setOnClickListener(v -> {
            ConcatQrCodeFragment.newInstance().showLoginDialog(VideoDetailActivity.this);
            Analytics.logContactClick();
        });
        btnConcat.setOnClickListener(v -> {
            ConcatQrCodeFragment.newInstance().showLoginDialog(VideoDetailActivity.this);
            Analytics.logContactClick();
        });
        Disposable c = RxBus.getInstance().toObservable(2, String.class)
                .subscribe(s -> {
                    // A non-empty string on channel 2 hides the preview tip and swaps the preview
                    // limit listener for a no-op before reloading, so the reloaded video is no
                    // longer paused at the limit.
                    if (s != null && !s.equals("")) {
                        tryTipView.setVisibility(View.GONE);
                        player.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
                        });
                        loadVideoDetail();
                    }
                }, throwable -> {
                });
        disposables.add(c);
        Disposable c2 = RxBus.getInstance().toObservable(3, Boolean.class).subscribe(result -> {
            // A true value on channel 3 waits 500 ms, then replays the video and rebinds the page
            // from the current videoInfo without a new request.
            if (result) {
                //延迟500毫秒刷新页面数据
                handler.postDelayed(() -> {
                    if (refreshFlag) {
                        refreshFlag = false;
                        Analytics.logPurchaseRefresh();
                        playVideo();
                        bindVideoInfo();
                    }
                }, 500);
            }
        }, throwable -> {
        });
        disposables.add(c2);
        Disposable c3 = RxBus.getInstance().toObservable(0, Boolean.class).subscribe(result -> {
            // A true value on channel 0 re-requests the details, picking up any change in purchase
            // state.
            if (result) loadVideoDetail();
        }, throwable -> {
        });
        disposables.add(c3);
        btnBuy.setOnClickListener(v -> {
            // Free flag "1" goes to code entry; any other value marks the purchase intent, opens
            // the buy cards and records the source tag both in Constants.buySource and through
            // recordWatch.
            if (videoInfo.getIsFree().equals("1")) {
                openCdk();
            } else {
                isToBuy = true;
                openBuyCard();
                Analytics.logDetailBuyClick();
                Constants.buySource = "wanna_buy_detail_btn";
                viewModel.recordWatch("wanna_buy_detail_btn", videoInfo.getTitle());
            }
        });
        //简介折叠
        introFoldBox.setOnClickListener(v -> {
            // Toggles the intro text and swaps the arrow icon to match the new state.
            if (tvIntro.getVisibility() == View.VISIBLE) {
                tvIntro.setVisibility(View.GONE);
                Glide.with(this).load(R.drawable.icon_down).into(introFoldImage);
            } else {
                tvIntro.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.icon_up).into(introFoldImage);
            }
        });
        // The empty listeners make the mask and overlay clickable, so taps stop there instead of
        // reaching the views beneath.
        buyMaskView.setOnClickListener(v -> {
        });
        relatedViewCon.setOnClickListener(v -> {
        });
    }

    //打开购买卡列表
    private void openBuyCard() {
        // Without a logged-in user only the login dialog is shown and the purchase is not resumed
        // afterwards.
        if (UserManager.getUser() == null) {
            LoginFragment.newInstance().showLoginDialog(this);
            return;
        }
        if (videoInfo.getIsFree().equals("0")) {
            // The first category keyword found in type1 picks the tab id, checked in order 1 to 4;
            // for example a type containing the third keyword gives 3, and no match leaves 0.
            int tid = 0;
            String typeText = videoInfo.getType1();
            if (typeText.contains("不良")) tid = 1;
            else if (typeText.contains("管理")) tid = 2;
            else if (typeText.contains("才艺")) tid = 3;
            else if (typeText.contains("养宠")) tid = 4;
            // The lists are handed over as raw ArrayLists together with the work id.
            BuyCardActivity.startWithData(this, tid, (ArrayList) buyinfo, videoInfo.getWorkId(), (ArrayList) addinfo, (ArrayList) vipinfo);
        }
    }

    //打开输入cdk界面
    private void openCdk() {
        // Same login gate as openBuyCard, then opens the code-entry screen.
        if (UserManager.getUser() == null) {
            LoginFragment.newInstance().showLoginDialog(this);
            return;
        }
        CdkActivity.start(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops bus events from reaching this destroyed page and its views.
        disposables.dispose();
    }

    private void bindVideoInfo() {
        tvTitle.setText(videoInfo.getTitle());
        // Keeps only the text before the first space, so a value with a date and a time shows just
        // the date.
        tvPubtime.setText(videoInfo.getUpdate_time().split(" ")[0]);
        tvTeacher.setText(videoInfo.getTeacherBean().getName());
        tvIntro.setText("     " + videoInfo.getInfo());
        // isBuy "0" means not purchased; the activation texts replace the layout defaults only
        // when the free flag is not "0".
        if (videoInfo.getIsBuy().equals("0")) {
            if (!videoInfo.getIsFree().equals("0")) {
                tryTipView.setText("免费试看，激活课程观看完整版");
                btnBuy.setText("立即激活");
                buyMaskText.setText("试看结束,可在激活后观看完整版");
            }
            buyCon.setVisibility(View.VISIBLE);
            tryTipView.setVisibility(View.VISIBLE);
            player.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
                // currentPosition is in milliseconds: at 41,000 ms, 41 > 40 triggers; in a 60 s
                // video progress exceeds 30 at about 19 s, so short videos stop earlier. The
                // listener fires on each progress update past the limit.
                if (currentPosition / 1000 > 40 || progress > 30) {
                    buyMaskView.setVisibility(View.VISIBLE);
                    player.getCurrentPlayer().onVideoPause();
                    Glide.with(VideoDetailActivity.this)
                            .load(videoInfo.getImgUrl())
                            .into(buyMaskImage);
                    // Free flag "0" opens the buy cards and logs an automatic prompt; any other
                    // value opens code entry.
                    if (videoInfo.getIsFree().equals("0")) {
                        openBuyCard();
                        Analytics.logAutoBuyPrompt();
                        Constants.buySource = "wanna_buy_auto";
                        viewModel.recordWatch("wanna_buy_auto", videoInfo.getTitle());
                    } else {
                        openCdk();
                    }
                }
            });
        } else {
            // A bought video hides both the buy area and the mask.
            buyCon.setVisibility(View.GONE);
            buyMaskView.setVisibility(View.GONE);
        }
        Random random = new Random();
        // Counts scale with the duration field: a duration of "5" gives 550 to 649 learners, 110
        // to 119 buyers and 15 to 24 trainers, different on each bind; a non-integer duration
        // throws NumberFormatException.
        marqueeView.setText("当前视频学习人数: " + (Integer.parseInt(videoInfo.getDuration()) * 110 + random.nextInt(100))
                + "      当前视频购买人数: " + (Integer.parseInt(videoInfo.getDuration()) * 22 + random.nextInt(10))
                + "      当前视频训练人数: " + (Integer.parseInt(videoInfo.getDuration()) * 3 + random.nextInt(10)));

        // Comments load only once per page because loadComments returns early once an adapter
        // exists.
        loadComments();
    }

    @Override
    public boolean isBackHandled() {
        // Returning true consumes the back press; the condition matches the two back icons.
        if (isToBuy && viewModel.checkNoMoreOfs(false, noMoreTicked)) {
            showExitDialog();
            return true;
        }
        return false;
    }

    private void showExitDialog() {
        ExitDialogHelper.show(this, new ExitDialogHelper.Listener() {
            @Override
            public void onBuy() {
                // Both buttons persist the tick before acting, so a ticked dialog stops later
                // checkNoMoreOfs(false, ...) calls from returning true.
                viewModel.checkNoMoreOfs(true, noMoreTicked);
                openBuyCard();
            }

            @Override
            public void onExit() {
                viewModel.checkNoMoreOfs(true, noMoreTicked);
                finish();
            }

            @Override
            public void onNoMoreChecked(boolean tick) {
                // Updated live from the checkbox and read when either button is pressed.
                noMoreTicked = tick;
            }
        });
    }

    @Override
    public View createFloatButton() {
        View concatView = inflateLayout(R.layout.view_concat_btn);
        concatView.findViewById(R.id.vcb_btn).setOnClickListener(view -> {
            // Leaving fullscreen first lets the contact dialog show over the normal layout.
            GSYVideoManager.backFromWindowFull(this);
            ConcatQrCodeFragment.newInstance().showLoginDialog(this);
        });
        return concatView;
    }

    @Override
    public StandardGSYVideoPlayer createPlayer() {
        // Returns the inline player from the layout, not a new instance.
        return player;
    }

    @Override
    public void onVideoStarted() {
        // getCurrentPlayer may return a different player than the inline one, so the listener
        // attached next goes to whichever player is current now.
        Log.e(className, " player:" + player.getCurrentPlayer().toString());
        setPlayerListeners(false);
        // The floating contact button shows while playback runs and is hidden again in
        // onVideoQuit.
        toggleFloatButton(true);
    }

    @Override
    public void onVideoQuit() {
        Log.e(className, " player:" + player.getCurrentPlayer().toString());
        toggleFloatButton(false);
    }

    @Override
    public void initData() {
        super.initData();
        // Clears the top bar background and makes the status bar translucent over it, so the bar
        // overlays the video.
        player.getRootView().findViewById(R.id.layout_top).setBackground(null);
        StatusBarUtil.setTranslucentForView(this, 0, player.getRootView().findViewById(R.id.layout_top));
        // The view model has to exist before loadVideoDetail, which uses it straight away.
        viewModel = new ViewModelProvider(this).get(VideoDetailViewModel.class);
        workId = getIntent().getStringExtra("workid");
        Log.e(className, " 视频workid:" + workId);
        loadVideoDetail();
    }

    //设置播放器监听器
    private void setPlayerListeners(boolean isNormalPlayer) {
        if (isNormalPlayer) {
            player.setGSYStateUiListener(state -> {
                if (state == StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) { //结束
                    Log.e(className, " 小屏播放完毕:");
                    if (relatedViewCon.getVisibility() != View.VISIBLE) {
                        relatedViewCon.setVisibility(View.VISIBLE);
                        setupRelatedList(relatedRv1);

                        // "isConcat" is read before it is written: on the very first completion
                        // the contact dialog shows and the flag is stored, but the popup below is
                        // skipped because the earlier read was empty; from the next completion on,
                        // a free video can show the popup.
                        String concatFlag = SpUtil.getString(this, "isConcat");
                        if (concatFlag == null || concatFlag.equals("")) {//第一次弹出关注框
                            ConcatBtnFragment.newInstance().showLoginDialog(VideoDetailActivity.this);
                            SpUtil.putString(this, "isConcat", "1");
                        }
                        if (videoInfo.getIsFree().equals("1")) {
                            viewModel.recordWatch("free_end", videoInfo.getTitle());
                            //弹跳转窗
                            if (concatFlag != null && concatFlag.equals("1") && popinfo != null) {
                                PopupHelper.show(this, popinfo, () -> {
                                    // Opens the suggested video as a new page and closes this one.
                                    VideoDetailActivity.start(VideoDetailActivity.this, popinfo.getWorkId());
                                    finish();
                                });
                            }
                        } else {//收费视频
                            viewModel.recordWatch("buy_end", videoInfo.getTitle());
                        }
                    }
                } else if (state == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING) { //开始播放
                    tryTipView.setVisibility(View.GONE);
                    // A position under 100 ms means playback started from the beginning, so start
                    // events are not recorded again when resuming after a pause.
                    if (player.getCurrentPositionWhenPlaying() < 100) {
                        Log.e(className, " 小屏开始播放:");
                        if (videoInfo.getIsFree().equals("1")) {
                            Analytics.logFreeVideoStart();
                            viewModel.recordWatch("free_start", videoInfo.getTitle());
                        } else {//收费视频
                            Analytics.logPaidVideoStart();
                            viewModel.recordWatch("buy_start", videoInfo.getTitle());
                        }
                    }
                }
            });
        } else {
            // The listener on the current player records only start and end events; it does not
            // open the related list, the contact dialog or the popup.
            player.getCurrentPlayer().setGSYStateUiListener(state -> {
                if (state == StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) { //结束
                    Log.e(className, " 全屏播放完毕:");
                    if (relatedViewCon.getVisibility() != View.VISIBLE) {
                        if (videoInfo.getIsFree().equals("1")) {
                            viewModel.recordWatch("free_end", videoInfo.getTitle());
                        } else {
                            viewModel.recordWatch("buy_end", videoInfo.getTitle());
                        }
                    }
                } else if (state == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING) { //开始播放
                    if (player.getCurrentPlayer().getCurrentPositionWhenPlaying() < 100) {
                        Log.e(className, " 全屏开始播放:");
                        if (videoInfo.getIsFree().equals("1")) {
                            viewModel.recordWatch("free_start", videoInfo.getTitle());
                        } else {//收费视频
                            viewModel.recordWatch("buy_start", videoInfo.getTitle());
                        }
                    }
                }
            });
        }
    }

    //设置相关视频列表
    private void setupRelatedList(ByRecyclerView relatedList) {
        // An existing adapter means the list was already built, which keeps repeated completions
        // from adding more decorations and header views.
        if (relatedList.getAdapter() != null) {//如果已经加载过了，直接返回
            return;
        }
        relatedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        relatedList.addHeaderView(new View(this));
        relatedList.addItemDecoration(new SpacesItemDecoration(this, RecyclerView.HORIZONTAL)
                .setNoShowDivider(1, 1)
                .setParam(R.color.transparent, DensityUtil.dp2px(this, 12), 0, 0));
        relatedList.setAdapter(new BaseRecyclerAdapter<VideoDetailBean.TypeinfoBean>(R.layout.item_history, typeinfo) {
            @Override
            public void bindView(BaseByViewHolder<VideoDetailBean.TypeinfoBean> holder, VideoDetailBean.TypeinfoBean model, int position) {
                Glide.with(VideoDetailActivity.this)
                        .load(model.getImgUrl())
                        .into((ImageView) holder.getView(R.id.ih_img));
                holder.setText(R.id.ih_tv, model.getTitle());
            }
        });
        relatedList.setOnItemClickListener((view, position) -> {
            // Opens the tapped related video and finishes this page, so pages do not pile up.
            start(this, typeinfo.get(position).getWorkId());
            finish();
        });
    }

    private void loadComments() {
        if (commentRv.getAdapter() != null) {//如果已经加载过了，直接返回
            return;
        }
        // Logged-out users are sent as "none".
        String userId = UserManager.getUser() == null ? "none" : UserManager.getUser().getUserId();
        viewModel.getComments(userId, videoInfo.getWorkId()).observe(this, comments -> {
            // A null result leaves the adapter unset, so the next bindVideoInfo call requests
            // comments again.
            if (comments != null) {
                commentRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                commentRv.addHeaderView(new View(this));
                SpacesItemDecoration itemDecoration = new SpacesItemDecoration(this, RecyclerView.VERTICAL).
                        setNoShowDivider(1, 1).setParam(R.color.transparent, DensityUtil.dp2px(this, 12), 0, 0);
                commentRv.addItemDecoration(itemDecoration);
                commentRv.setNestedScrollingEnabled(false);
                CommentAdapter adapter = new CommentAdapter(this, R.layout.item_video_comment, comments);
                commentRv.setAdapter(adapter);
            }
        });
    }

    //请求视频详情并绑定到页面
    private void loadVideoDetail() {
        String userId = UserManager.getUser() == null ? "none" : UserManager.getUser().getUserId();
        // Each call observes a new LiveData bound to this lifecycle, so earlier observers stay
        // attached until the page is destroyed.
        viewModel.getVideoDetail(userId, workId).observe(this, result -> {
            if (result != null) {
                videoInfo = result.getVideoinfo();
                buyinfo = result.getBuyinfo();
                typeinfo = result.getTypeinfo();
                addinfo = result.getAddinfo();
                vipinfo = result.getVipinfo();
                //获取弹窗信息数据
                List<VideoDetailBean.PopinfoBean> popList = result.getPopinfo();
                if (popList != null && popList.size() > 0) {
                    // Picks one popup at random, for example index 0 to 2 for a list of three.
                    popinfo = popList.get(new Random().nextInt(popList.size()));
                }

                refreshViews();
                Constants.videoTitle = videoInfo.getTitle();
                Analytics.logVideoDetail(videoInfo.getTitle());
            }
        });
    }

    private void refreshViews() {
        // Resetting the buy area and mask first means bindVideoInfo shows only what the new state
        // needs.
        buyCon.setVisibility(View.GONE);
        buyMaskView.setVisibility(View.GONE);
        playVideo();
        bindVideoInfo();
    }

    private void playVideo() {
        setupPlayer(videoInfo.getVideoUrl(), videoInfo.getTitle(), videoInfo.getImgUrl());
    }

    public static void start(Context context, String workId) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // An application context is not an activity, so it needs FLAG_ACTIVITY_NEW_TASK to start
        // one.
        if (context instanceof MyApplication) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("workid", workId);
        context.startActivity(intent);
    }
}

/*
 * Shows a live-course page whose content depends on whether the user has bought the course.
 * refreshBuyState asks LiveViewModel for purchase and video data. It then switches between an
 * unbought layout, with a price button and a draggable preview player, and a bought layout with
 * the full video player. Login, payment, two event-bus subscriptions and the collapsing app bar
 * all feed into this screen, and each bus event runs refreshBuyState again. Both players share one
 * OrientationUtils field, which setupPlayer replaces for the player it configures last, and
 * releasePlayers and onDestroy free the players and subscriptions.
 */
package com.jalvatro.dogtraining.ui.activity.other.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bus.RxBus;
import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.VideoDetailBean;
import com.jalvatro.dogtraining.navigation.WebViewStarter;
import com.jalvatro.dogtraining.ui.activity.other.chat.ChatActivity;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.ui.fragment.pay.PayFragment;
import com.jalvatro.dogtraining.util.PayUtils;
import com.jalvatro.dogtraining.util.PriceUtils;
import com.jalvatro.dogtraining.view.BackTitle;
import com.jalvatro.dogtraining.view.DragCardView;
import com.google.android.material.appbar.AppBarLayout;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class LiveActivity extends BaseActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, LiveActivity.class));
	}

	public BackTitle backTitle;
	public ViewGroup unbuyContainer;
	public ImageView p1Image;
	public ImageView consultImage;
	public TextView buyButton;
	public StandardGSYVideoPlayer dragPlayer;
	public ImageView videoCloseImage;
	public DragCardView dragCardView;
	public ViewGroup buyContainer;
	public AppBarLayout appBarLayout;
	public StandardGSYVideoPlayer player;
	public ImageView powerImage;
	public TextView concatButton;

	public LiveViewModel viewModel;
	/**
	 * Holds the "card5" entry from a response; it is kept across refreshes if a later response
	 * lacks that entry.
	 */
	public BuyCardInfoBean.BuyinfoBean cardBuyInfo;
	/**
	 * The app bar height, measured once after layout, which is also the tallest the full player
	 * gets.
	 */
	public int appBarHeight;
	/**
	 * Belongs to the player most recently passed to setupPlayer, and both fullscreen buttons and
	 * the player callbacks act through it.
	 */
	public OrientationUtils orientationUtils;
	/**
	 * True when the last response's video had isBuy equal to "1".
	 */
	public boolean bought;
	/**
	 * Holds the two bus subscriptions until onDestroy clears them.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void initListener() {
		backTitle.setOnBackListener(this::finish);

		consultImage.setOnClickListener(v -> {
			if(UserManager.getUser()==null){
				LoginFragment.newInstance().showLoginDialog(this);
			}else {
				// Opens chat with the logged-in user's own id, nickname and icon, passing an empty
				// string as the last argument.
				ChatActivity.start(this,UserManager.getUser().getUserId(),UserManager.getUser().getNike(), UserManager.getUser().getIconUrl(), "");
			}
		});

		buyButton.setOnClickListener(v -> {

			if (UserManager.getUser() == null){
				LoginFragment.newInstance().showLoginDialog(this);
			}else {
				// Requests payment for "card5", the same id that refreshBuyState reads the price
				// from.
				PayFragment
						.newInstance("card5", "none", "none", "0",0)
						.showLoginDialog(this);
			}
		});

		// Both bus subscriptions reload the purchase state, one on a "card" message and one on any
		// Boolean; errors are swallowed so a bad event does not end the stream. onDestroy ends them.
		disposables.add(RxBus.getInstance().toObservable(2, String.class).subscribe(s -> {
			if ("card".equals(s)){
				refreshBuyState();
			}
		}, throwable -> {}));


		disposables.add(RxBus.getInstance().toObservable(0, Boolean.class).subscribe(ok -> refreshBuyState(), throwable -> {}));
		// Rotation acts on orientationUtils, which belongs to whichever player setupPlayer built
		// last.
		dragPlayer.getFullscreenButton().setOnClickListener(v -> {
			//首先触发 点击横竖屏转化的
			orientationUtils.resolveByClick();
			//再触发 点击进入全屏模式
			dragPlayer.startWindowFullscreen(this, true, true);
		});

		videoCloseImage.setOnClickListener(v -> {
			// Hides the floating preview card and releases its player. releasePlayers then
			// releases it again, releases the full player only if the bought layout is showing,
			// and drops the orientation listener.
			dragCardView.setVisibility(View.GONE);
			dragPlayer.getCurrentPlayer().release();
			releasePlayers();
		});

		player.getFullscreenButton().setOnClickListener(v -> {
			//首先触发 点击横竖屏转化的
			orientationUtils.resolveByClick();
			//再触发 点击进入全屏模式
			player.startWindowFullscreen(this, true, true);
		});

		concatButton.setOnClickListener(v -> {
			WebViewStarter.open(this,PayUtils.getLink("1"));
		});
		appBarLayout.post(() -> {
			// post defers this until after layout, so getHeight returns the measured height rather
			// than zero.
			appBarHeight = appBarLayout.getHeight();
			appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {

				// The offset is zero when the bar is expanded and negative while it collapses. For
				// example, a height of 600 and an offset of -200 leave the player 400 tall, so the
				// player shrinks with the visible part of the bar.
				verticalOffset = Math.abs(verticalOffset);
				int playerHeight = appBarHeight - verticalOffset;
				// The layout params are reassigned only when the height actually changes, which
				// avoids a relayout on repeated callbacks with the same offset.
				if (player != null && player.getLayoutParams().height != playerHeight) {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) player.getLayoutParams();
					lp.height = playerHeight;
					player.setLayoutParams(lp);
				}
			});
		});
	}

	public void refreshBuyState() {
		// "none" is sent when nobody is logged in, so the purchase check still runs.
		String userId = "none";
		if (UserManager.getUser() != null){
			userId = UserManager.getUser().getUserId();
		}
		// Each call observes a new LiveData tied to this activity's lifecycle, and a null value (a
		// failed request) leaves the screen unchanged.
		viewModel.loadLiveData(userId).observe(this, it -> {
			if (it == null) {
				return;
			}
			List<BuyCardInfoBean.BuyinfoBean> cardList = it.getBuyinfo();
			VideoDetailBean.VideoinfoBean videoinfo = it.getVideoinfo();
			// If no "card5" entry exists, cardBuyInfo keeps its previous value and may still be
			// null below, and the button's text is then left as it is.
			for (BuyCardInfoBean.BuyinfoBean b : cardList) {
				if (b.getBuyid().equals("card5")) {
					cardBuyInfo = b;
					break;
				}
			}
			// Only the string "1" counts as bought; any other value shows the purchase layout.
			bought = videoinfo.getIsBuy().equals("1");
			if (!bought) {
				unbuyContainer.setVisibility(View.VISIBLE);
				buyContainer.setVisibility(View.GONE);

				if (cardBuyInfo != null) {
					// The saving is the original cost minus the cost, taken from PriceUtils and
					// parsed back to a float. For example, with an original cost of 99 and a cost
					// of 49, a result of 50 makes the button read "49元购买，立省50.0元".
					float savePrice = Float.parseFloat(PriceUtils.subtract(Float.parseFloat(cardBuyInfo.getOriginalcost()), Float.parseFloat(cardBuyInfo.getCost())));
					buyButton.setText(cardBuyInfo.getCost() + "元购买，立省" + savePrice + "元");
				}

				loadImage(p1Image, R.drawable.land_live);
				String url = "http://vod.example/intro/v.mp4";
				// The unbought preview plays in the draggable card player, with no title and no
				// cover.
				setupPlayer(dragPlayer, url, "", null);
				dragPlayer.getCurrentPlayer().getBackButton().setVisibility(View.GONE);
				dragPlayer.startPlayLogic();

			} else {
				// This runs before buyContainer turns visible, so the full player is released only
				// if an earlier refresh had already shown it.
				releasePlayers();
				unbuyContainer.setVisibility(View.GONE);
				buyContainer.setVisibility(View.VISIBLE);
				loadImage(powerImage,R.drawable.power_p2);

				String url = videoinfo.getVideoUrl();
				// The bought video uses the response's own URL, title and cover image.
				setupPlayer(player, url, videoinfo.getTitle(), videoinfo.getImgUrl());
				player.getCurrentPlayer().getBackButton().setVisibility(View.GONE);
				player.startPlayLogic();

			}
		});
	}

	@Override
	public View initView() {
		View view = inflateLayout(R.layout.activity_live);
		this.backTitle = view.findViewById(R.id.al_backtitle);
		unbuyContainer = view.findViewById(R.id.al_unbuy_con);
		p1Image = view.findViewById(R.id.al_p1);
		consultImage = view.findViewById(R.id.al_consult);
		buyButton = view.findViewById(R.id.al_btn);
		dragPlayer = view.findViewById(R.id.al_dragplayer);
		videoCloseImage = view.findViewById(R.id.al_video_close);
		dragCardView = view.findViewById(R.id.al_drag_video);
		buyContainer = view.findViewById(R.id.al_buy_con);
		appBarLayout = view.findViewById(R.id.al_appbar);

		player = view.findViewById(R.id.al_player);
		powerImage = view.findViewById(R.id.al_power_img);
		concatButton = view.findViewById(R.id.al_concat);
		return view;
	}

	@Override
	public void initData() {
		// The view model must exist before refreshBuyState runs, which happens here first and
		// later on bus events.
		viewModel = new ViewModelProvider(this).get(LiveViewModel.class);
		backTitle.setTitle("狗狗直播课");
		refreshBuyState();

	}


	// Scales the image to the screen width, keeping its aspect ratio
	private void loadImage(ImageView image, int resId) {
		Glide.with(this).load(resId).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
				int screenWidth = ScreenUtils.getScreenWidth();
				int width = resource.getIntrinsicWidth();
				int height = resource.getIntrinsicHeight();
				int imageHeight = screenWidth * height / width;
				ViewGroup.LayoutParams lp = image.getLayoutParams();
				lp.width = screenWidth;
				lp.height = imageHeight;
				image.setImageDrawable(resource);
			}
		});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing ends both bus subscriptions, so no refresh runs after the activity is
		// destroyed.
		disposables.clear();
		releasePlayers();
	}

	/**
	 * Releases the preview player whenever it exists and the full player only while the bought
	 * layout is visible, then drops the orientation listener.
	 */
	private void releasePlayers() {
		if (dragPlayer != null){
			dragPlayer.getCurrentPlayer().release();
		}
		if(buyContainer.getVisibility()== View.VISIBLE){
			if (player != null) {
				player.getCurrentPlayer().release();
			}
		}
		if (orientationUtils != null){
			orientationUtils.releaseListener();
		}

	}

	/**
	 * 设置播放URL
	 */
	public void setupPlayer(StandardGSYVideoPlayer videoPlayer, String url, String title, String cover) {
		//EXOPlayer内核，支持格式更多
		PlayerFactory.setPlayManager(Exo2PlayerManager.class);
		//设置全屏按键功能
		if (orientationUtils != null) {
			// The previous player's listener is dropped before orientationUtils is replaced, since
			// only one instance is kept.
			orientationUtils.releaseListener();
		}
		orientationUtils = new OrientationUtils(this, videoPlayer);
		// Rotation stays off until onPrepared turns it on.
		orientationUtils.setEnable(false);

		GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder();
		// A cover thumbnail is added only for a non-null cover. The isDestroyed check is there
		// because Glide refuses loads for a destroyed activity.
		if (cover != null){
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (!isDestroyed()) {
				Glide.with(this).load(cover).into(imageView);
				builder.setThumbImageView(imageView);
			}
		}
		// setNeedLockFull shows a lock button in fullscreen, and its clicks reach the lock
		// listener set at the end of this chain.
		builder.setIsTouchWiget(true)
				.setRotateViewAuto(false)
				.setLockLand(false)
				.setAutoFullWithSize(true)
				.setShowFullAnimation(false)
				.setNeedLockFull(true)
				.setUrl(url)
				.setCacheWithPlay(false)
				.setVideoTitle(title)
				.setVideoAllCallBack(new GSYSampleCallBack() {
					@Override
					public void onQuitFullscreen(String url, Object... objects) {
						super.onQuitFullscreen(url, objects);
						Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
						Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前全屏player
						if (orientationUtils != null) {
							// Returns the screen to portrait when fullscreen ends.
							orientationUtils.backToProtVideo();
						}
					}

					@Override
					public void onPrepared(String url, Object... objects) {
						super.onPrepared(url, objects);
						// Rotation turns on only once the video is prepared, which ends the
						// disabled state set above.
						orientationUtils.setEnable(true);
					}

					@Override
					public void onEnterFullscreen(String url, Object... objects) {
						super.onEnterFullscreen(url, objects);
					}
				})
				.setLockClickListener((view, lock) -> {
					if (orientationUtils != null) {
						// Rotation is disabled while the screen is locked and enabled again on
						// unlock.
						orientationUtils.setEnable(!lock);
					}
				}).build(videoPlayer);
	}

	public static OrientationUtils getOrientationUtils(LiveActivity activity) {
		// Returns the current orientationUtils, which stays null until setupPlayer has run once.
		return activity.orientationUtils;
	}
}

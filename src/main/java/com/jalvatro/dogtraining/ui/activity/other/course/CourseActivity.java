/*
 * Shows a course landing page with two banner images scaled to screen width, a rotating list of
 * sign-up messages and a claim button. initView binds the views that initListener and initData
 * then use, so it must run before them. The claim button shows the login dialog to users who are
 * not logged in, and opens the web page from PayUtils for "0" for everyone else.
 */
package com.jalvatro.dogtraining.ui.activity.other.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.navigation.WebViewStarter;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.ui.fragment.login.LoginFragment;
import com.jalvatro.dogtraining.util.PayUtils;
import com.jalvatro.dogtraining.view.BackTitle;
import com.jalvatro.dogtraining.widget.marquee.MarqueeText;

import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity {

	public static void start(Context context) {
		// Starts the screen with a plain intent that carries no extras.
		context.startActivity(new Intent(context, CourseActivity.class));
	}

	public BackTitle backTitle;
	public ImageView p1Image;
	public ImageView p2Image;
	public TextSwitcher textSwitcher;
	public TextView freeButton;

	@Override
	public void initListener() {
		backTitle.setOnBackListener(this::finish);
		freeButton.setOnClickListener(v -> {

			// A null user means nobody is logged in, so the login dialog is shown instead of the
			// page.
			if (UserManager.getUser() == null){
				LoginFragment.newInstance().showLoginDialog(this);
			}else {
				WebViewStarter.open(this,PayUtils.getLink("0"));
			}
		});
	}

	@Override
	public View initView() {
		View view = inflateLayout(R.layout.activity_course);
		backTitle = view.findViewById(R.id.aco_backtitle);
		p1Image = view.findViewById(R.id.aco_p1);
		p2Image = view.findViewById(R.id.aco_p2);
		textSwitcher = view.findViewById(R.id.aco_ts);
		freeButton = view.findViewById(R.id.aco_btn);
		return view;
	}

	@Override
	public void initData() {
		backTitle.setTitle("训犬小白班");
		freeButton.setText("免费领取课程");
		loadImage(p1Image, R.drawable.land_join1);
		loadImage(p2Image, R.drawable.land_join2);

		List<String> testList = new ArrayList<>();
		testList.add("许诺**");
		testList.add("不再**");
		testList.add("黑帮**");
		testList.add("蛋炒**");
		testList.add("飞逝**");
		testList.add("像泰**");
		testList.add("江山**");
		testList.add("意中**");
		testList.add("墨溪**");
		testList.add("陌上**");
		for (int i = 0; i < testList.size(); i++) {
			// Appends the same suffix to every entry in place, so the ten names become ten full
			// messages before MarqueeText receives the list.
			testList.set(i, testList.get(i) + "参加了该课程");
		}
		// The factory must be set before MarqueeText starts, because TextSwitcher builds its child
		// TextViews from it and cannot show text without them.
		textSwitcher.setFactory(() -> {
			TextView view = new TextView(CourseActivity.this);
			view.setTextColor(Color.WHITE);
			view.setTextSize(11);
			return view;
		});
		MarqueeText marqueeText = new MarqueeText(textSwitcher, testList);
		marqueeText.start();
	}

	// Scales the image to the screen width, keeping its aspect ratio
	private void loadImage(ImageView image, int resId) {
		Glide.with(this).load(resId).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
				int screenWidth = ScreenUtils.getScreenWidth();
				int width = resource.getIntrinsicWidth();
				int height = resource.getIntrinsicHeight();
				// The height keeps the drawable's ratio using integer division. For example, a
				// 1080 screen and a 540x300 drawable give 1080*300/540 = 600, and a positive
				// intrinsic width is required here.
				int imageHeight = screenWidth * height / width;
				ViewGroup.LayoutParams lp = image.getLayoutParams();
				lp.width = screenWidth;
				lp.height = imageHeight;
				image.setImageDrawable(resource);
			}
		});
	}


}

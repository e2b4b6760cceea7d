/*
 * Runs the app's bottom navigation: five radio buttons drive a list of five fragments that are
 * each added once to a single container, then shown or hidden on every tab change. initData builds
 * the fragments, and initListener attaches the tab listener before checking the home button, which
 * is what puts the first fragment on screen. The second tab never shows its fragment; it switches
 * back to the home tab after a short delay and then calls JumpHelper.jumpToHome. Back presses use
 * a two-second double-press window before the activity finishes.
 */
package com.jalvatro.dogtraining.ui.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.base.BaseActivity;
import com.jalvatro.dogtraining.ui.base.BaseFragment;
import com.jalvatro.dogtraining.ui.fragment.home.HomeFragment;
import com.jalvatro.dogtraining.ui.fragment.person.PersonFragment;
import com.jalvatro.dogtraining.ui.fragment.shop.ShopFragment;
import com.jalvatro.dogtraining.ui.fragment.social.SocialFragment;
import com.jalvatro.dogtraining.ui.fragment.vip.VipFragment;
import com.jalvatro.dogtraining.utils.statusbarutil.StatusBarUtil;

import com.jalvatro.dogtraining.helper.JumpHelper;
import com.jalvatro.dogtraining.util.DensityUtil;
import com.jalvatro.dogtraining.helper.PageHelper;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    public RadioGroup radioGroup;

    /**
     * Index order must match the pos values chosen in the tab listener: 0 home, 1 shop, 2 vip, 3
     * social, 4 person. Inserting a fragment shifts every later tab.
     */
    public ArrayList<BaseFragment> fragments;
    /**
     * The fragment now on screen; switchFragment compares against it to skip repeat selections and
     * hides it before showing the next.
     */
    public BaseFragment currentFragment = null;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 puts
     * the first press always outside the two-second window.
     */
    public long lastBackPressTime = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_main);
        radioGroup = view.findViewById(R.id.am_rg);
        return view;
    }


    @Override
    public void initData() {
        //初始化fragment
        fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(ShopFragment.newInstance());
        fragments.add(VipFragment.newInstance());
        fragments.add(SocialFragment.newInstance());
        fragments.add(PersonFragment.newInstance());
        //初始化Tab图标大小
        initNavIcons();
    }

    /**
     * 初始化底部导航栏图标尺寸
     */
    private void initNavIcons() {
        // findViewById on the activity finds these buttons only after the inflated layout is the
        // content view. Each button must have a top compound drawable in the layout, because
        // drawables[1] is dereferenced directly.
        RadioButton[] radioButtons = {
                findViewById(R.id.am_home),
                findViewById(R.id.am_buy),
                findViewById(R.id.am_vip),
                findViewById(R.id.am_social),
                findViewById(R.id.am_person)
        };

        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, keeps whatever bounds are
        // set here, so the scaled Rect is what gets drawn; the left, right and bottom slots are
        // cleared to null.
        for (RadioButton radioButton : radioButtons) {
            Drawable[] drawables = radioButton.getCompoundDrawables();
            // drawables[1] 对应 TOP 位置的图标
            // 设置默认图标大小
            Rect rect = new Rect(0, 0,
                    (drawables[1].getMinimumWidth() * 82)/90,  // 宽高缩放为原来的 82/90
                    (drawables[1].getMinimumHeight() * 82)/90);
            // Integer math truncates: a 90 px icon becomes 82 px, and a 100 px icon becomes
            // 8200/90 = 91 px. getMinimumWidth reads the intrinsic size, not these bounds, so the
            // home and vip overrides below scale from the original: 100 px gives 88 and 84 px.
            drawables[1].setBounds(rect);

            // 首页按钮的图标单独调整大小
            if (radioButton.getId() == R.id.am_home) {
                Rect selectedRect = new Rect(0, 0,
                        (drawables[1].getMinimumWidth() * 80)/90,
                        (drawables[1].getMinimumHeight() * 80)/90);
                drawables[1].setBounds(selectedRect);
            }
            // 会员按钮的图标单独调整大小并设置图文间距
            if (radioButton.getId() == R.id.am_vip) {
                Rect selectedRect = new Rect(0, 0,
                        (drawables[1].getMinimumWidth() * 76)/90,
                        (drawables[1].getMinimumHeight() * 76)/90);
                drawables[1].setBounds(selectedRect);
                // Only the vip button gets extra space between icon and label, 2 dp converted to
                // pixels.
                radioButton.setCompoundDrawablePadding(DensityUtil.dp2px(2));
            }

            // 应用修改后的 Drawable 到按钮
            radioButton.setCompoundDrawables(null, drawables[1], null, null);
        }
    }
    @Override
    public void initListener() {
        // Every case makes the same resetPage and setStatusBarMode calls; only pos differs. An id
        // outside the switch leaves pos at 0 and shows the home fragment.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int pos = 0;
            switch (checkedId) {
                case R.id.am_home:
                    PageHelper.resetPage(MainActivity.this, 0, null);
                    StatusBarUtil.setStatusBarMode(MainActivity.this, true);
                    pos = 0;
                    break;
                case R.id.am_buy:
                    PageHelper.resetPage(MainActivity.this, 0, null);
                    pos = 1;
                    StatusBarUtil.setStatusBarMode(MainActivity.this, true);
                    break;
                case R.id.am_vip:
                    PageHelper.resetPage(MainActivity.this, 0, null);
                    StatusBarUtil.setStatusBarMode(MainActivity.this, true);
                    pos = 2;
                    break;
                case R.id.am_social:
                    PageHelper.resetPage(MainActivity.this, 0, null);
                    StatusBarUtil.setStatusBarMode(MainActivity.this, true);
                    pos = 3;
                    break;
                case R.id.am_person:
                    PageHelper.resetPage(MainActivity.this, 0, null);
                    StatusBarUtil.setStatusBarMode(MainActivity.this, true);
                    pos = 4;
                    break;
            }
            // Example: tapping the shop tab gives pos 1, so no fragment is switched. 100 ms later
            // check(am_home) fires this listener again synchronously with pos 0, where
            // switchFragment returns early if home was already current, and only then does
            // jumpToHome run.
            if (pos == 1) {
                // 商城标签不切换 Fragment，稍后切回首页再跳转
                new Handler().postDelayed(() -> {
                    radioGroup.check(R.id.am_home);
                    JumpHelper.jumpToHome();
                }, 100);
            } else {
                BaseFragment fragment = fragments.get(pos);
                switchFragment(currentFragment, fragment);
            }
            // Pulses whichever button was checked, so a shop tap pulses the shop button and the
            // delayed re-check then pulses the home button.
            RadioButton radioButton = radioGroup.findViewById(checkedId);
            pulseView(radioButton);
        });
        // RadioGroup.check fires the listener only when the checked id changes, so this shows the
        // home fragment only if the layout does not already mark am_home as checked.
        radioGroup.check(R.id.am_home);
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(BaseFragment from, BaseFragment currentFragment) {
        // The parameter shadows the field: this.currentFragment is the one on screen, and
        // currentFragment is the target. The field is updated before the transaction, so a repeat
        // tap on the same tab returns here.
        if (this.currentFragment == currentFragment) {
            return;
        }
        this.currentFragment = currentFragment;
        if (currentFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment is added to am_framelayout on its first selection and only shown after
            // that, so each tab keeps its instance and view instead of being recreated. On the
            // first call from is null and nothing is hidden. commit() schedules the transaction
            // rather than running it at once.
            if (!currentFragment.isAdded()) {
                if (from != null) {
                    transaction.hide(from);
                }
                transaction.add(R.id.am_framelayout, currentFragment).commit();
            } else {
                if (from != null) {
                    transaction.hide(from);
                }
                transaction.show(currentFragment).commit();
            }
        }
    }

    // 添加脉冲动画效果
    private void pulseView(View view) {
        // Scales the view from 1 up to 1.1 and back to 1 over 300 ms on both axes, around the
        // view's pivot, which defaults to its center.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.1f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    // 处理物理返回键
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only closes the activity through finish in
        // handleBackPress.
        handleBackPress();
    }

    // 处理返回键逻辑
    public void handleBackPress() {
        // Example: a press at t = 10000 ms shows the toast and stores the time. A press at 11500
        // comes 1500 ms later, inside the window, so the activity finishes; a press at 12500
        // instead comes 2500 ms later, shows the toast again and restarts the window. A gap of
        // exactly 2000 ms also finishes.
        long currentTime = System.currentTimeMillis();
        // 检查与上一次按下时间间隔是否小于2秒
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTime;
        } else {
            finish(); // 退出应用
        }
    }
}

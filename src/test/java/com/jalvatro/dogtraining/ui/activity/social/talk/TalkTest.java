package com.jalvatro.dogtraining.ui.activity.social.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvatro.dogtraining.data.ApiService;
import com.jalvatro.dogtraining.data.bean.SocialTalkBean;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.activity.social.socialpublish.SocialPublishActivity;
import com.jalvatro.dogtraining.ui.fragment.other.talk.TalkChooseFragment;
import com.jalvatro.dogtraining.ui.fragment.social.talk.TalkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import me.jingbin.library.ByRecyclerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkTest {

    /**
     * The list is measured and laid out at 720 by 1280 so holders exist. The position is shifted
     * past any custom top items.
     */
    private static View row(ByRecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position + list.getCustomTopItemViewCount()).itemView;
    }

    @Test
    public void talkListOpensTheDetailWithIntroTabsAndPublish() {
        Backend.start();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TalkFragment talks = TalkFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, talks).commitNow();
        Backend.await(() -> talks.adapter.getItemCount() == 3);
        assertEquals("#晒出你家狗狗的才艺#", ((TextView) row(talks.recyclerView, 0).findViewById(com.jalvatro.dogtraining.R.id.ist_tv)).getText().toString());

        row(talks.recyclerView, 0).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        SocialTalkBean.ListBean talk = intent.getParcelableExtra("info");
        // The parceled talk from the list's intent gets a long intro (the sentence repeated 20
        // times) so that it exceeds three lines. It is then put back as the "info" extra.
        talk.setInfo("握手、转圈、装死，每一招都有步骤。".repeat(20));
        TalkDetailActivity detail = Robolectric.buildActivity(TalkDetailActivity.class, intent.putExtra("info", talk)).setup().get();
        ShadowLooper.idleMainLooper();
        // The title shows the talk name without its surrounding # marks.
        assertEquals("晒出你家狗狗的才艺", detail.backTitle.titleText.getText().toString());
        assertEquals(talk.getInfo(), detail.introText.getText().toString());
        assertEquals(talk.getTopic_num() + "人参与", detail.joinNumText.getText().toString());
        assertEquals("最新", detail.tabLayout.getTabAt(0).getText().toString());
        assertEquals("最热", detail.tabLayout.getTabAt(1).getText().toString());
        for (int i = 0; i < detail.tabLayout.getTabCount(); i++) {
            ArrayList<View> shown = new ArrayList<>();
            // Each tab must contain exactly one view showing its text, which rules out a label
            // drawn twice.
            detail.tabLayout.getTabAt(i).view.findViewsWithText(shown, detail.tabLayout.getTabAt(i).getText(), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, shown.size());
        }

        assertEquals(3, detail.introText.getMaxLines());
        detail.showAllIntro.performClick();
        // Expanding raises the intro's max lines from 3 to 13 and flips the button text; a second
        // tap restores both.
        assertEquals(13, detail.introText.getMaxLines());
        assertEquals("关闭全部", detail.showAllIntro.getText().toString());
        detail.showAllIntro.performClick();
        assertEquals(3, detail.introText.getMaxLines());
        assertEquals("展示全部", detail.showAllIntro.getText().toString());

        // ViewPager2's fragment adapter tags its fragments "f" plus the item id, which is the
        // position by default, so f0 is the 最新 tab.
        TalkDetailActivity.TalkListFragment latest = (TalkDetailActivity.TalkListFragment)
                detail.getSupportFragmentManager().findFragmentByTag("f0");
        Backend.await(() -> latest.adapter.getItemCount() > 0);
        // The latest list holds every topic of the talk, so its size equals topic_num.
        assertEquals(Integer.parseInt(talk.getTopic_num()), latest.adapter.getItemCount());

        // 最热 lists the most liked first.
        detail.viewPager.setCurrentItem(1, false);
        // The jump is made without smooth scrolling, and the looper is idled so that the second
        // page's fragment exists.
        ShadowLooper.idleMainLooper();
        TalkDetailActivity.TalkListFragment hottest = (TalkDetailActivity.TalkListFragment)
                detail.getSupportFragmentManager().findFragmentByTag("f1");
        Backend.await(() -> hottest.adapter.getItemCount() > 1);
        for (int i = 1; i < hottest.adapter.getItemCount(); i++) {
            // Each item's likeNum is at least the next item's, so the order is non-increasing.
            assertTrue(hottest.adapter.getItemData(i - 1).likeNum >= hottest.adapter.getItemData(i).likeNum);
        }

        detail.publishButton.performClick();
        assertEquals(SocialPublishActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void talkChooseListsTitlesAndReportsTheTappedPosition() {
        Backend.start();
        List<SocialTalkBean> reply = new ArrayList<>();
        ApiService.getSocialTalks().subscribe(reply::add);
        Backend.await(() -> !reply.isEmpty());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TalkChooseFragment sheet = TalkChooseFragment.Companion.newInstance(new ArrayList<>(reply.get(0).getList()));
        List<Integer> picked = new ArrayList<>();
        // The listener is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        sheet.setOnItemSelectListener(position -> {
            picked.add(position);
            return Unit.INSTANCE;
        });
        sheet.showLoginDialog(host);
        ShadowLooper.idleMainLooper();

        // Row 1 is the second talk, and the row view itself is the TextView that shows its title
        // wrapped in "# ".
        assertEquals("# 定点排便打卡 #", ((TextView) row(sheet.rv, 1)).getText().toString());
        row(sheet.rv, 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1), picked);
        // Picking a talk reports its position once and dismisses the sheet.
        assertFalse(sheet.isAdded());
    }
}

/*
 * Drives InfoActivity's form: each submit warns about the first missing field, in the order phone,
 * sex, age, type, and once all are set the values go to user/info and the activity finishes. setUp
 * saves user info-1 and builds the activity. pick chooses an item in the latest alert dialog and
 * is reused by InterestActivityTest. The type sheet is checked for its sort order and letter
 * headers before a breed is chosen.
 */
package com.jalvatro.dogtraining.ui.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.jalvatro.dogtraining.data.UserManager;
import com.jalvatro.dogtraining.data.bean.User;
import com.jalvatro.dogtraining.testing.Backend;
import com.jalvatro.dogtraining.ui.fragment.other.dogtype.DogTypeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendStandIn;
import qdx.stickyheaderdecoration.NormalDecoration;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private InfoActivity activity;

    @Before
    public void setUp() {
        Backend.start();
        User user = new User();
        user.setUserId("info-1");
        UserManager.saveUser(user);
        activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
    }

    /** Picks an option in the picker dialog that is open. */
    static void pick(int index) {
        // Checking the item and then clicking the positive button works a single-choice dialog;
        // idling runs what the click posts.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().setItemChecked(index, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void submitWarns(String message) {
        activity.commitView.performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksRunInOrderThenTheFiveValuesAreUploaded() {
        // Fields are filled one at a time, so each submit shows the next warning in order.
        submitWarns("请输入正确的手机号");
        activity.phoneInput.setText("13800138000");
        submitWarns("请选择宠物性别");
        activity.petSexView.performClick();
        // Index 1 of the sex picker is 母 and index 4 of the age picker is 1-3岁.
        pick(1);
        assertEquals("母", activity.petSexView.getText().toString());
        submitWarns("请选择宠物年龄");
        activity.petAgeView.performClick();
        pick(4);
        assertEquals("1-3岁", activity.petAgeView.getText().toString());
        submitWarns("请选择宠物类型");

        // The type sheet: breeds in Chinese order under their letters, "其它" last.
        activity.petTypeView.performClick();
        ShadowLooper.idleMainLooper();
        DogTypeFragment sheet = activity.dogTypeFragment;
        List<String> types = sheet.types;
        // All entries but the last are breeds; copying and sorting them with the China-locale
        // Collator must give the same order, so the sheet keeps that order.
        List<String> breeds = new ArrayList<>(types.subList(0, types.size() - 1));
        breeds.sort(Collator.getInstance(Locale.CHINA));
        assertEquals(breeds, types.subList(0, types.size() - 1));
        assertEquals("其它", types.get(types.size() - 1));
        // The first item decoration gives each position's header: A at 0, J at 金毛寻回犬, and 其它 for
        // the last.
        NormalDecoration headers = (NormalDecoration) sheet.recyclerView.getItemDecorationAt(0);
        assertEquals("A", headers.getHeaderName(0));
        assertEquals("J", headers.getHeaderName(types.indexOf("金毛寻回犬")));
        assertEquals("其它", headers.getHeaderName(types.size() - 1));
        // Clicking the first row fills the type field and closes the sheet.
        sheet.recyclerView.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(types.get(0), activity.petTypeView.getText().toString());
        assertFalse(sheet.isAdded());

        activity.commitView.performClick();
        // The upload runs on the network, so finishing is what marks that it succeeded.
        Backend.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Map.of("userid", "info-1", "phone", "13800138000", "sex", "母", "age", "1-3岁", "dogtype", types.get(0)),
                BackendStandIn.lastParams("user/info"));
    }

    @Test
    public void skipCloses() {
        // Skipping finishes the activity at once, with no looper run or server reply needed.
        activity.jumpButton.performClick();
        assertTrue(activity.isFinishing());
    }
}

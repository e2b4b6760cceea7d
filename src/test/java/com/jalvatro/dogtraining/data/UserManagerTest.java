/*
 * Checks that UserManager stores a user with its card and a watch history, reads them back field
 * by field, and drops both on clear. The test starts from nothing stored and ends with nothing
 * stored.
 */
package com.jalvatro.dogtraining.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalvatro.dogtraining.data.bean.BuyCardInfoBean;
import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    /**
     * Only workId is set, the one field the history checks read.
     */
    private static HomeBean video(String workId) {
        HomeBean bean = new HomeBean();
        bean.workId = workId;
        return bean;
    }

    @Test
    public void keepsUserAndHistoryInSettingsUntilCleared() {
        // Both reads give null, not an empty value, when nothing is stored.
        assertNull(UserManager.getUser());
        assertNull(UserManager.getHistory());

        User user = new User();
        user.setUserId("u1");
        user.setNike("小白");
        BuyCardInfoBean.BuyinfoBean card = new BuyCardInfoBean.BuyinfoBean();
        card.buyid = "card4";
        user.setCardBean(card);
        UserManager.saveUser(user);
        // Watching a video again moves it to the front instead of listing it twice.
        UserManager.saveHistory(video("w1"));
        UserManager.saveHistory(video("w2"));
        UserManager.saveHistory(video("w1"));

        // Every read parses the stored settings, as after a restart.
        User saved = UserManager.getUser();
        assertEquals("u1", saved.getUserId());
        assertEquals("小白", saved.getNike());
        assertEquals("card4", saved.getCardBean().getBuyid());
        List<HomeBean> history = UserManager.getHistory();
        // Three saves leave two entries: saving w1 again adds no third, and the latest save comes
        // first.
        assertEquals(2, history.size());
        assertEquals("w1", history.get(0).getWorkId());
        assertEquals("w2", history.get(1).getWorkId());

        UserManager.clear();
        // After clear both reads are null again, as at the start.
        assertNull(UserManager.getUser());
        assertNull(UserManager.getHistory());
    }
}

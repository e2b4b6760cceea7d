package com.jalvatro.dogtraining.ui.fragment.home.homepub;

import static org.junit.Assert.assertEquals;

import com.jalvatro.dogtraining.data.bean.HomepubListBean;
import com.jalvatro.dogtraining.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomepubViewModelTest {

    @Test
    public void tabTypeSelectsTheChannelByName() {
        Backend.start();
        HomepubViewModel viewModel = new HomepubViewModel(RuntimeEnvironment.getApplication());
        String[] names = {"不良行为", "行为管理", "才艺训练", "养宠指南"};
        for (int type = 1; type <= 4; type++) {
            HomepubListBean[] page = {null};
            viewModel.loadHomepubList(type).observeForever(bean -> page[0] = bean);
            Backend.await(() -> page[0] != null);
            assertEquals(names[type - 1], BackendStandIn.lastParams("video/channel").get("name"));
            assertEquals("1", BackendStandIn.lastParams("video/channel").get("page"));
        }
    }
}

/*
 * Checks HomepubViewModel.loadHomepubList against the channel endpoint. The first test checks that
 * tab types 1 to 4 each send their channel name and page 1. The second swaps the backend for a
 * bare HttpServer on the same port that replies with list1 only. It then checks that the page
 * still holds that list's video after its label row.
 */
package com.jalvatro.dogtraining.ui.fragment.home.homepub;

import static org.junit.Assert.assertEquals;

import com.jalvatro.dogtraining.data.bean.HomeBean;
import com.jalvatro.dogtraining.data.bean.HomepubListBean;
import com.jalvatro.dogtraining.testing.Backend;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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
            // observeForever needs no lifecycle owner, so the LiveData delivers as soon as the
            // reply arrives.
            viewModel.loadHomepubList(type).observeForever(bean -> page[0] = bean);
            Backend.await(() -> page[0] != null);
            // lastParams reads the latest request to video/channel, which is why each check
            // follows its own await.
            assertEquals(names[type - 1], BackendStandIn.lastParams("video/channel").get("name"));
            assertEquals("1", BackendStandIn.lastParams("video/channel").get("page"));
        }
    }

    @Test
    public void aChannelPageWithoutTheSecondListKeepsTheFirst() throws Exception {
        // The replacement server binds BackendStandIn.PORT, so the backend must let that port go
        // first.
        BackendStandIn.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendStandIn.PORT), 0);
        byte[] reply = "{\"result\":\"ok\",\"list1\":{\"label\":\"乱叫\",\"list\":[{\"title\":\"狗狗乱叫怎么办\"}]}}"
                .getBytes(StandardCharsets.UTF_8);
        // Every path gets the same 200 reply, with the body's byte length as its size.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            HomepubListBean[] page = {null};
            new HomepubViewModel(RuntimeEnvironment.getApplication()).loadHomepubList(1).observeForever(bean -> page[0] = bean);
            Backend.await(() -> page[0] != null);
            // Row 0 holds the list's label, so the video is at index 1.
            assertEquals("狗狗乱叫怎么办", ((HomeBean) page[0].getDatas().get(1).getObj()).getTitle());
        } finally {
            // finally frees the port and brings the backend back for later tests.
            server.stop(0);
            Backend.start();
        }
    }
}

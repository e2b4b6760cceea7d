/*
 * Checks that ChatActivity.start hands its values to a ChatActivity that titles itself 联系客服 and
 * loads a support page with them URL-encoded as query parameters.
 */
package com.jalvatro.dogtraining.ui.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jalvatro.dogtraining.ui.activity.other.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void loadsSupportPageWithTheUsersValuesEncoded() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The values hold a space, an ampersand, non-ASCII text and a URL, each of which needs
        // encoding.
        ChatActivity.start(caller, "u 1", "豆豆&妈", "http://x/a.png?s=1", "");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals("联系客服", activity.backTitle.titleText.getText().toString());
        String url = Shadows.shadowOf(activity.webView).getLastLoadedUrl();
        // The nickname appears UTF-8 percent-encoded with & as %26, the avatar URL has its :, /, ?
        // and = escaped, the space in the user id becomes %20, and the empty last value gives an
        // empty mobile.
        assertTrue(url, url.contains("nickName=%E8%B1%86%E8%B1%86%26%E5%A6%88&avatarUrl=http%3A%2F%2Fx%2Fa.png%3Fs%3D1"
                + "&unionid=u%201&mobile=&source=app1"));
    }
}

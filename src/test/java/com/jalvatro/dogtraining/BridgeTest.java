package com.jalvatro.dogtraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.fm.gq.permissioncheck.AarPcActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendStandIn;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/** The uni-app module as the runtime drives it; the ad tests run in name order, since the ad centre lives for the process. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BridgeTest {

    /**
     * Copy-on-write, so answers added from other threads are safe while the test thread polls the
     * list's size.
     */
    private final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    private final UniJSCallback callback = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            // A JSON round trip turns whatever object the bridge passes into a JSONObject that can
            // be read by key.
            answers.add(JSON.parseObject(JSON.toJSONString(data)));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Keep-alive answers are recorded the same way, so repeated ad events all land in
            // answers.
            invoke(data);
        }
    };
    private Activity host;
    private Bridge bridge;

    @BeforeClass
    public static void startBackend() {
        BackendStandIn.ensureStarted();
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(FMPandoraEntryActivity.class).setup().get();
        bridge = new Bridge();
        bridge.mUniSDKInstance = new UniSDKInstance(host);
    }

    @Test
    public void openPCMAnswersSuccessOnPassAndFailOnClose() {
        bridge.openPCM(new JSONObject(), callback);
        // consentScreen builds the screen the preceding openPCM started, so pass answers code
        // success at index 0 and close answers fail at index 1.
        consentScreen().findViewById(com.fm.gq.permissioncheck.R.id.pass).performClick();
        bridge.openPCM(new JSONObject(), callback);
        consentScreen().findViewById(com.fm.gq.permissioncheck.R.id.close).performClick();
        assertEquals("success", answers.get(0).getString("code"));
        assertEquals("fail", answers.get(1).getString("code"));
    }

    @Test
    public void getChannelAndAppInfosReadTheManifests() throws Exception {
        bridge.getChannel(new JSONObject(), callback);
        bridge.getAppInfos(callback);
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        // The package is installed only after two calls, which shows device_brand is read on each
        // call: empty at index 1, set at index 2.
        shadowOf(host.getPackageManager()).installPackage(hms);
        bridge.getAppInfos(callback);
        assertEquals("official", answers.get(0).getString("channel"));
        JSONObject info = answers.get(1);
        assertEquals(host.getString(R.string.wx_app_id), info.getString("app_appid"));
        assertEquals("dogtraining", info.getString("app_from"));
        assertEquals("official", info.getString("app_channel"));
        assertEquals("3.4.18", info.getString("uni_hbuilder"));
        assertEquals("", info.getString("device_brand"));
        assertEquals("huawei", answers.get(2).getString("device_brand"));
    }

    @Test
    public void getOAIDAnswersTheDeviceIdAndNoneWithoutSupport() throws Exception {
        String[] id = new String[1];
        // The expected id comes straight from the SDK first; getOAID must then answer that same
        // value once one answer has arrived.
        MdidSdkHelper.InitSdk(host, false, (support, supplier) -> id[0] = supplier.getOAID());
        bridge.getOAID(new JSONObject(), callback);
        waitForAnswers(1);
        assertEquals(id[0], answers.get(0).getString("oaid"));

        OAIDTask task = new OAIDTask(host);
        task.FreedomLoadTask((oaid, result) -> answers.add(JSON.parseObject("{\"oaid\":\"" + oaid + "\",\"result\":\"" + result + "\"}")));
        // Calling OnSupport directly with false and no supplier must give oaid "none" and result
        // "fail" at index 1.
        task.OnSupport(false, null);
        assertEquals("none", answers.get(1).getString("oaid"));
        assertEquals("fail", answers.get(1).getString("result"));
    }

    @Test
    public void ad1VideoShowsRewardsAndClosesAndSplashLeavesNoOverlay() {
        // This call comes before initAd, so it answers msg "unready" with result "fail" at index
        // 0.
        bridge.openAdVideo(callback);
        ApplicationInfo app = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo;
        app.labelRes = 0;
        app.nonLocalizedLabel = "Dog training";
        bridge.initAd();
        ShadowLooper.idleMainLooper();
        bridge.openAdVideo(callback);
        // Idling for the reward ad's play time lets its show, reward and close answers arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMRewardAd.PLAY_MS));
        ViewGroup content = host.findViewById(android.R.id.content);
        int views = content.getChildCount();
        bridge.openAdSplash(callback);
        ShadowLooper.idleMainLooper();
        // While it is shown, the splash adds exactly one child to the content view, and it removes
        // that child after its show time.
        assertEquals(views + 1, content.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMSplashAd.SHOW_MS));
        assertEquals(views, content.getChildCount());
        assertEquals("unready", answers.get(0).getString("msg"));
        // Expected order: the early fail, then show, reward and close from the video, then show
        // and close from the splash.
        assertEquals("[fail, show, reward, close, show, close]", results());
    }

    @Test
    public void ad2LeopardUidStaysAndTheStandInGetsOneActivationAndTheSplashShow() throws Exception {
        String uid = bridge.getLeopardUID().getString("uid");
        assertEquals(uid, bridge.getLeopardUID().getString("uid"));
        bridge.initAd();
        bridge.initAd();
        bridge.openAdSplash(callback);
        ShadowLooper.idleMainLooper();
        List<String> shows = reports("\"type\":\"adshow\",\"uid\":\"" + uid + "\"");
        for (int i = 0; i < 100 && shows.isEmpty(); i++) {
            Thread.sleep(50);
            shows = reports("\"type\":\"adshow\",\"uid\":\"" + uid + "\"");
        }
        assertEquals(1, shows.size());
        assertTrue(shows.get(0).contains("\"adUnitId\":\"102345672\""));
        assertTrue(shows.get(0).contains("\"preEcpm\""));
        List<String> activations = reports("\"type\":\"active\"");
        assertEquals(1, activations.size());
        assertTrue(activations.get(0).contains("\"package\":\"" + host.getPackageName() + "\""));
    }

    @Test
    public void entryRedirectsToTheAppsOwnRuntimeActivity() {
        // Only create() is run, because the entry starts the runtime activity and finishes inside
        // onCreate.
        Activity entry = Robolectric.buildActivity(FMPandoraEntry.class).create().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(host.getPackageName(), next.getComponent().getPackageName());
        assertEquals(FMPandoraEntryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    private Activity consentScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AarPcActivity.class, intent).setup().get();
    }

    private static List<String> reports(String part) {
        List<String> found = new ArrayList<>();
        for (String r : BackendStandIn.reports()) {
            if (r.contains(part)) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * Joins each answer's result field as [a, b, c]; an answer without a result shows as null.
     */
    private String results() {
        StringBuilder sb = new StringBuilder();
        for (JSONObject a : answers) {
            sb.append(sb.length() == 0 ? "[" : ", ").append(a.getString("result"));
        }
        return sb.append("]").toString();
    }

    private void waitForAnswers(int n) throws InterruptedException {
        // Waits up to 100 rounds of 50 ms and idles the main looper each round, so answers posted
        // to it are delivered.
        for (int i = 0; i < 100 && answers.size() < n; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}

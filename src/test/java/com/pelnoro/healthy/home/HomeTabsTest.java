/*
 * Checks the home screen after login. It seeds the server's home data with two entrances and one
 * article linking to local pages, logs in, uploads one pressure reading and opens the home by
 * route. It then checks the health centre's content and readings pager, the selected tab and the
 * push registration. Next it switches through all four tabs, waiting for each fragment and
 * checking the selected indicator. Last it checks the back-press timing: a single press warns, and
 * a second press within 3 s exits.
 */
package com.pelnoro.healthy.home;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.BPMonitorModel;
import com.pelnoro.healthy.bpMonitor.data.RequestUploadData;
import com.pelnoro.healthy.drugToHome.DrugToHomeFragment;
import com.pelnoro.healthy.healthy.HealthyCenterFragment;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.user.MineFragment;
import com.pelnoro.healthy.user.UserDataManager;
import com.pelnoro.healthy.welfare.WelfareFragment;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.server.ApiServer;
import standin.server.HealthDataApi;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.home.HomeViews.shownTab;
import static com.pelnoro.healthy.home.HomeViews.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * After login the home opens on the health centre with the server's home data and the user's latest readings; the
 * tabs switch; back twice exits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTabsTest {
    private static final String MOBILE = "13800003001";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void homeShowsItsTabsAndBackTwiceExits() throws Exception {
        // The links use the server's own port, so every entrance points back at the same local
        // server.
        String h5 = "http://127.0.0.1:" + server.port() + "/h5/";
        server.home.addEntrance("在线问诊", h5 + "consult", "");
        server.home.addEntrance("健康档案", h5 + "record", "");
        server.home.addHealthArticle("夏季补水小常识", h5 + "article/1", "");
        AppTestSupport.logIn(server, MOBILE);
        String userId = UserDataManager.get().getUserInfo().userId;
        RequestUploadData reading = new RequestUploadData();
        reading.setSbp("120");
        reading.setDbp("80");
        reading.setPulse("70");
        // Here the upload time is seconds since the epoch, from the millisecond clock divided by
        // 1000.
        reading.setUpTime(String.valueOf(System.currentTimeMillis() / 1000));
        BPMonitorModel.requestUploadBPData("", "vr_product_bpm", reading.getUpTime(), 1, Collections.singletonList(reading),
                new DataNetResponse<JsonObjectData>() {
                    @Override
                    public void dataResponse(int code, JsonObjectData data) {
                    }

                    @Override
                    public void errorResponse(int code, String msg) {
                    }
                });
        // Waiting for the stored reading makes sure the home finds it when it loads its latest
        // readings.
        runUntil(() -> server.healthData.readings(userId, HealthDataApi.BLOOD_PRESSURE).size() == 1);
        ARouter.getInstance().build("/Healthy/Home").navigation();
        MainActivity home = (MainActivity) AppTestSupport.openNextStarted();

        // the health centre, with what /healthCenter/newHome holds
        runUntil(() -> shownText(home.getWindow().getDecorView(), "在线问诊") != null);
        assertNotNull(shownText(home.getWindow().getDecorView(), "健康档案"));
        assertNotNull(shownText(home.getWindow().getDecorView(), "健康常识"));
        assertTrue(shownTab(home) instanceof HealthyCenterFragment);
        assertTrue(home.findViewById(R.id.tv_tab_healthy).isSelected());
        // the latest readings' pager in place of the empty notice
        assertEquals(View.VISIBLE, home.findViewById(R.id.healthyDataVp).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.healthyDataEmptyLayout).getVisibility());
        // the resumed home told the server where this device gets its pushes
        runUntil(() -> server.home.registrationOf(UserDataManager.get().getUserInfo().userId) != null);
        JSONObject registration = server.home.registrationOf(UserDataManager.get().getUserInfo().userId);
        assertEquals(1, registration.getInt("deviceType"));

        home.findViewById(R.id.layout_drug_tab).performClick();
        runUntil(() -> shownTab(home) instanceof DrugToHomeFragment);
        assertTrue(home.findViewById(R.id.tv_tab_drug_to_home).isSelected());
        assertFalse(home.findViewById(R.id.tv_tab_healthy).isSelected());

        home.findViewById(R.id.layout_welfare_tab).performClick();
        runUntil(() -> shownTab(home) instanceof WelfareFragment);
        assertTrue(home.findViewById(R.id.tv_tab_welfare).isSelected());
        // the drug-to-home page is taken down (detached) while another tab shows
        assertTrue(home.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DrugToHomeFragment));

        home.findViewById(R.id.layout_mine_tab).performClick();
        runUntil(() -> shownTab(home) instanceof MineFragment);
        // The nickname is the one the server holds for this mobile, loaded after the tab opens.
        runUntil(() -> shownText(home.getWindow().getDecorView(), server.users.byMobile(MOBILE).nickname) != null);
        assertTrue(home.findViewById(R.id.tv_tab_mine).isSelected());

        home.findViewById(R.id.layout_healthy_tab).performClick();
        runUntil(() -> shownTab(home) instanceof HealthyCenterFragment);
        assertNotNull(shownText(home.getWindow().getDecorView(), "在线问诊"));

        // back: the first press only warns; a second one more than 3 s later warns again; one within 3 s exits
        home.onBackPressed();
        assertEquals("3秒内再次按下退出键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 3100 ms is just past the 3 s window, so the next press counts as a first press again.
        Thread.sleep(3100);
        // Clears the recorded toasts, so the next assertion sees a new warning rather than the
        // first one.
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("3秒内再次按下退出键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // This press comes straight after the warning, well within 3 s, so the home finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}

/*
 * Checks the mine tab of the home screen for a logged-in user at a fixed position. At class start
 * the location client's fallback position is pinned. The test adds two stores, one tool and two
 * services on the API server, logs in, opens home and switches to the tab. Once both store names
 * are shown, it checks the nickname, the service count, and the order and distance format of the
 * store rows. It also checks both outcomes of the map chooser and that a tool row and the settings
 * button start their pages.
 */
package com.pelnoro.healthy.user;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocationClient;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.HealthyWebActivity;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.home.MainActivity;
import com.pelnoro.healthy.user.setting.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.home.HomeViews.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: the user centre, the stores nearest to where the user is, a store's map choice, rows that open pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MineTabTest {
    private static final String MOBILE = "13800003002";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // where the location service finds the user
        Location here = new Location("gps");
        // This point is about 320 m from the central store added below and about 27 km from the
        // outer one. Those distances fix the store order and the distance formats asserted later.
        here.setLongitude(121.4737);
        here.setLatitude(31.2304);
        AMapLocationClient.setFallbackLocation(here);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The list row (the RecyclerView's child) that holds this view. */
    private static View rowOf(View view) {
        // Walks up the parents until it reaches the RecyclerView's direct child. A view with no
        // RecyclerView above it fails once the walk reaches the top of the hierarchy.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void mineShowsUserCentreAndNearestStores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String h5 = "http://127.0.0.1:" + server.port() + "/h5/";
        // Coordinates are passed as longitude and then latitude, as the route check below
        // confirms. The nearer store is added second, so its place on screen comes from distance,
        // not from insertion order.
        server.home.addStore("远郊大药房", "嘉定区城中路1号", 121.2500, 31.3800, 4, true, false);
        server.home.addStore("人民广场药店", "黄浦区西藏中路2号", 121.4752, 31.2330, 5, true, true);
        server.home.addTool("用药记录", h5 + "medicineRecord");
        server.home.addService("慢病管理", h5 + "service/1", "");
        server.home.addService("健康咨询", h5 + "service/2", "");
        AppTestSupport.logIn(server, MOBILE);
        ARouter.getInstance().build("/Healthy/Home").navigation();
        MainActivity home = (MainActivity) AppTestSupport.openNextStarted();
        home.findViewById(R.id.layout_mine_tab).performClick();
        View screen = home.getWindow().getDecorView();

        // the user centre of /account/newUserInfo, then the stores nearest first
        runUntil(() -> shownText(screen, "人民广场药店") != null && shownText(screen, "远郊大药房") != null);
        TextView name = (TextView) home.findViewById(R.id.tv_user_name);
        assertEquals(server.users.byMobile(MOBILE).nickname, name.getText().toString());
        // Two services were added, so the count reads "2".
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_service_num)).getText().toString());
        View near = rowOf(shownText(screen, "人民广场药店"));
        View far = rowOf(shownText(screen, "远郊大药房"));
        // The nearest store comes first: the store about 320 m away sits above the one about 27 km
        // away. The near store's distance shows as whole metres, for example "322m", and the far
        // one as kilometres with one decimal, for example "27.0km".
        assertTrue(near.getTop() < far.getTop());
        assertTrue(((TextView) near.findViewById(R.id.tv_distance)).getText().toString().matches("\\d+m"));
        assertTrue(((TextView) far.findViewById(R.id.tv_distance)).getText().toString().matches("\\d+\\.\\dkm"));

        // a store opens the map chooser; an installed map app gets the route to the store
        near.performClick();
        PopupWindow chooser = shadowOf(app).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // The package is installed after the popup opened and the choice still works, so the app
        // checks for the map app when the choice is tapped.
        shadowOf(app.getPackageManager()).installPackage(gaode);
        chooser.getContentView().findViewById(R.id.gaodeMap).performClick();
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The route carries the store's latitude, longitude and name from the data added above;
        // 31.2330 appears as 31.233.
        assertTrue(route.getDataString(), route.getDataString().contains("dlat=31.233&dlon=121.4752&dname=人民广场药店"));
        near.performClick();
        // The second map choice's app is not installed, so the tap only shows a toast.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tencentMap).performClick();
        assertEquals("腾讯地图未安装", ShadowToast.getTextOfLatestToast());

        // rows open their pages
        ((View) shownText(screen, "用药记录").getParent()).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthyWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(h5 + "medicineRecord", page.getStringExtra("url"));
        home.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

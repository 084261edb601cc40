/*
 * Checks that the equity list screen has three pages and badges each tab with the logged-in user's
 * unread notices of that tab's kind. The test logs in against the API server and adds the notices
 * on the server before it opens the screen. It then waits for the first badge, because the counts
 * arrive asynchronously. The static server is started once for the class and stopped after it.
 */
package com.pelnoro.healthy.user;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.equityList.MyEquityListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiServer;
import standin.server.SettingsApi;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;

/** My equity list: three tabs, each badged with the user's unread notices of its kind. */
@RunWith(RobolectricTestRunner.class)
public class EquityListTest {
    private static final String MOBILE = "13800006666";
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
    public void tabsShowTheUnreadCounts() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        server.settings.addEquityNotice(MOBILE, SettingsApi.EQUITY);
        server.settings.addEquityNotice(MOBILE, SettingsApi.EQUITY);
        server.settings.addEquityNotice(MOBILE, SettingsApi.SOURCE);
        // This notice belongs to a different mobile, so none of the logged-in user's tabs may
        // count it.
        server.settings.addEquityNotice("13700007777", SettingsApi.GUARANTEE);

        ARouter.getInstance().build("/equityList/MyEquityList").navigation();
        MyEquityListActivity screen = (MyEquityListActivity) AppTestSupport.openNextStarted();
        SlidingTabLayout tabs = screen.findViewById(R.id.tableLayout);
        // Badges fill in only after the screen's request returns, so the test waits for the first
        // one before reading any. Two EQUITY notices give "2" on tab 0, one SOURCE notice gives
        // "1" on tab 2, and a tab with no notices of its own keeps its badge GONE.
        runUntil(() -> tabs.getMsgView(0).getVisibility() == View.VISIBLE);
        assertEquals("2", tabs.getMsgView(0).getText().toString());
        assertEquals(View.GONE, tabs.getMsgView(1).getVisibility());
        assertEquals(View.VISIBLE, tabs.getMsgView(2).getVisibility());
        assertEquals("1", tabs.getMsgView(2).getText().toString());
        assertEquals(3, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewPager)).getAdapter().getCount());
    }
}

/*
 * Checks the my-services grid for a logged-in user whose user centre lists the two services added
 * at class start. The test waits for the user centre to load and opens the screen. Once the
 * adapter holds two items, it lays the grid out by hand at 480 by 800 pixels so that view holders
 * exist. It then clicks the second cell and checks the url passed to the started page.
 */
package com.pelnoro.healthy.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.user.userservices.UserServicesActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My services: the user centre's services in a grid; a tap opens the service's page. */
@RunWith(RobolectricTestRunner.class)
public class MyServicesTest {
    private static final String MOBILE = "13800008888";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.home.addService("慢病管理", "https://www.example.org/service/chronic", "");
        server.home.addService("用药咨询", "https://www.example.org/service/consult", "");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void servicesShowAndOpenTheirPages() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        // Waiting here ensures the user centre data is in memory before the screen opens.
        runUntil(() -> UserDataManager.get().getUserCenterLiveData().getValue() != null);

        ARouter.getInstance().build("/User/MyService").navigation();
        UserServicesActivity screen = (UserServicesActivity) AppTestSupport.openNextStarted();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        runUntil(() -> grid.getAdapter().getItemCount() == 2);
        // An explicit measure and layout makes the grid bind its items, so
        // findViewHolderForAdapterPosition returns a holder instead of null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("用药咨询", ((TextView) second.findViewById(R.id.tv_service_name)).getText().toString());

        // The second service's address, not the first's, reaches the started page, which ties the
        // click to the cell's position.
        second.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.example.org/service/consult", web.getStringExtra("url"));
    }
}

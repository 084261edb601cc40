/*
 * Checks the my-services screen for a user with no services. After login the test waits for the
 * user centre, opens the screen and waits for a single adapter item. It lays the grid out at 480
 * by 800 pixels so that the item gets a view and a size. It then checks the notice text, that the
 * item spans the full width, and that tapping it starts nothing.
 */
package com.pelnoro.healthy.user;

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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My services for a user with none: the screen shows the empty notice across the row, and a tap on it opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class NoServicesTest {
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
    public void noServicesShowTheEmptyNotice() throws Exception {
        AppTestSupport.logIn(server, "13800008890");
        runUntil(() -> UserDataManager.get().getUserCenterLiveData().getValue() != null);

        ARouter.getInstance().build("/User/MyService").navigation();
        UserServicesActivity screen = (UserServicesActivity) AppTestSupport.openNextStarted();
        RecyclerView grid = screen.findViewById(R.id.recyclerview);
        // With no services the adapter holds one item, the empty notice, rather than zero items.
        runUntil(() -> grid.getAdapter().getItemCount() == 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        View notice = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("您还没有服务哦", ((TextView) notice.findViewById(R.id.tv_no_item_notify)).getText().toString());
        // The notice fills the whole 480-pixel row instead of a single grid cell.
        assertEquals(480, notice.getWidth());

        notice.performClick();
        // A null next started activity means the tap launched nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

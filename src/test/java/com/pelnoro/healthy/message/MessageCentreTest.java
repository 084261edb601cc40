/*
 * Exercises the message centre against a server with two categories, twelve service messages for
 * the logged-in user and one for another number. The test checks category rows and unread counts,
 * opens the service list and pages it, and taps the newest message to see its read dot go and the
 * server mark it read. It then refreshes the centre for the lower count. The row helper forces a
 * layout so a given adapter position has a bound holder, and text reads a TextView in it.
 */
package com.pelnoro.healthy.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.message.msglist.MessageDetailListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ApiServer;
import standin.server.SettingsApi;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message centre: categories with unread counts, a category's list page by page, a tapped message read and opened. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    private static final String MOBILE = "13800002222";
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
    public void categoriesPagedListAndReadMark() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        SettingsApi.Category service = server.settings.addCategory("service", "服务通知");
        server.settings.addCategory("logistics", "物流消息");
        SettingsApi.Message[] sent = new SettingsApi.Message[12];
        for (int i = 0; i < sent.length; i++) {
            sent[i] = server.settings.addMessage(MOBILE, service, "服务消息" + (i + 1), "第" + (i + 1) + "条",
                    "https://www.example.org/notice/" + (i + 1));
        }
        // Another user's message must not be counted, so the unread number below stays 12.
        server.settings.addMessage("13700003333", service, "别人的消息", "", "");

        ARouter.getInstance().build("/User/Message/Home").navigation();
        MessageActivity home = (MessageActivity) AppTestSupport.openNextStarted();
        RecyclerView categories = home.findViewById(R.id.recyclerview);
        runUntil(() -> categories.getAdapter().getItemCount() == 2);
        // A category row shows its newest title and unread count; a category with no messages
        // hides the count.
        View serviceRow = row(categories, 0);
        assertEquals("服务通知", text(serviceRow, R.id.tv_category_title));
        assertEquals("服务消息12", text(serviceRow, R.id.tv_category_content));
        assertEquals("12", text(serviceRow, R.id.tv_unread_num));
        assertEquals(View.GONE, row(categories, 1).findViewById(R.id.tv_unread_num).getVisibility());

        // the category's list: newest first, ten a page (a time row and a message row each), then the rest
        serviceRow.performClick();
        MessageDetailListActivity list = (MessageDetailListActivity) AppTestSupport.openNextStarted();
        RecyclerView messages = list.findViewById(R.id.recyclerView);
        // Ten messages make twenty rows, each message having a time row before it, so the newest
        // message sits at row 1.
        runUntil(() -> messages.getAdapter().getItemCount() == 20);
        assertEquals("服务消息12", text(row(messages, 1), R.id.tv_title));
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // Loading more adds the last two messages as four rows, ending at row 23 with the oldest.
        assertTrue(refresh.autoLoadMore());
        runUntil(() -> messages.getAdapter().getItemCount() == 24);
        assertEquals("服务消息1", text(row(messages, 23), R.id.tv_title));

        // tapping a message marks it read on the server and opens its link
        View newest = row(messages, 1);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.isReadPoint).getVisibility());
        // The dot hides at once on screen while the server's read flag is set asynchronously and
        // waited for; only the tapped message changes.
        newest.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.example.org/notice/12", web.getStringExtra("url"));
        assertEquals(View.GONE, row(messages, 1).findViewById(R.id.isReadPoint).getVisibility());
        runUntil(() -> sent[11].read);
        assertFalse(sent[10].read);

        // back in the centre a refresh counts one message fewer
        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        runUntil(() -> "11".equals(text(row(categories, 0), R.id.tv_unread_num)));
    }

    private static View row(RecyclerView list, int position) {
        // The explicit measure and layout make the scrolled-to position bound before it is looked
        // up; a position still unbound gives null here and a NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

/*
 * Opens the order confirmation screen through its ARouter path for an order the server opened for
 * the logged-in user, then waits for the list to fill. It checks the adviser card in row 1.
 * Following the adviser binds the user to the store's adviser on the server, starts a page whose
 * url ends in that adviser's consultation, and relabels the button. An order number the server has
 * no order for under this user ends in the server's error toast.
 */
package com.pelnoro.healthy.trading;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.trading.TradingRxAndCartTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After paying: the order's store adviser and the recommendations; following the adviser binds them and opens
 * the consultation; an order that is not the user's shows the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmationTest {
    private static final String MOBILE = "13800008004";
    private static ApiServer server;

    /**
     * Store S1 is linked to adviser AD1, so an order in S1 brings that adviser's card; the two
     * goods under "payed" are the recommendations listed after it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.trading.addDrug("6902", "维生素C片", "100mg*100片", "瓶", "8.00", false);
        server.trading.addAdviser("AD1", "李药师");
        server.trading.addStore("S1", "P1", "M1", "城东药房", "AD1");
        server.trading.addRecommendedGoods("payed", "钙片", "39.90", "50.00");
        server.trading.addRecommendedGoods("payed", "鱼油", "89.00", "120.00");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The user logs in before the order is opened for the same mobile, so the order belongs to the
     * account the screen asks about.
     */
    @Test
    public void adviserIsFollowedFromTheConfirmation() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        String orderNo = server.trading.openOrder(MOBILE, "S1", "6902", 1);
        // The route is started as the app would start it; the screen is then built from the next
        // started intent.
        ARouter.getInstance().build("/Trading/OrderConfirmation").withString("orderNo", orderNo).navigation();
        Activity screen = AppTestSupport.openNextStarted();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // top, adviser card, "为您精选" and the two goods
        runUntil(() -> list.getAdapter().getItemCount() == 5);
        // Row 1 is the adviser card, between the top row and the recommendations header.
        View card = row(screen, R.id.recyclerView, 1);
        assertEquals("李药师", ((TextView) card.findViewById(R.id.adviserName)).getText().toString());
        assertEquals("关注店员", ((TextView) card.findViewById(R.id.followBtn)).getText().toString());

        card.findViewById(R.id.followBtn).performClick();
        // Peeks rather than takes, so the consultation intent stays queued for the check below; by
        // then the server must already hold the binding.
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(server.trading.isBound(MOBILE, "AD1"));
        Intent consult = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(consult.getStringExtra("url").endsWith("/h5/consult?adviserId=AD1"));
        // The row is looked up again, and after following, its button offers consultation instead.
        assertEquals("我要咨询", ((TextView) row(screen, R.id.recyclerView, 1).findViewById(R.id.followBtn)).getText().toString());

        // someone else's (or no) order: the server's error
        ARouter.getInstance().build("/Trading/OrderConfirmation").withString("orderNo", "SO1").navigation();
        // Only the toast raised from the server's reply is checked, not the screen itself.
        AppTestSupport.openNextStarted();
        runUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}

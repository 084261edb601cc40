package com.pelnoro.healthy.trading;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ApiServer;
import standin.server.Till;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * How an in-store session ends: back asks first; an order the server does not know offers retry or cancel; the
 * till's "orderCancel" closes the screen and the app leaves the room for good (no reconnect).
 */
@RunWith(RobolectricTestRunner.class)
public class TradingEndsTest {
    private static final String MOBILE = "13800008005";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static TradingInStoreActivity openScreen() throws Exception {
        TradingInStoreManager.get().connectToUserRoom("none", "");
        runUntil(() -> Boolean.TRUE.equals(TradingInStoreManager.get().getConnectLiveData().getValue()));
        ARouter.getInstance().build("/Trading/InStore").withString("type", "none").withString("balanceValue", "0.00").navigation();
        return (TradingInStoreActivity) AppTestSupport.openNextStarted();
    }

    @Test
    public void sessionEnds() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        TradingInStoreActivity screen = openScreen();
        Till till = server.trading.join(server.trading.roomOf(MOBILE));

        // back: the exit dialog, "still here" keeps the screen
        screen.onBackPressed();
        DialogFragment exit = screen.dialog;
        runUntil(() -> exit.getView() != null);
        exit.getView().findViewById(R.id.stillHere).performClick();
        runUntil(() -> !exit.isVisible());
        assertFalse(screen.isFinishing());

        // a "startPay" for an order the server does not have: retry or cancel; cancel ends the screen
        till.send("startPay", "orderNo", "SO-UNKNOWN");
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("获取订单信息失败，是否重试", ((TextView) failed.findViewById(R.id.tv_dialog_title)).getText().toString());
        failed.findViewById(R.id.btn_dialog_negtive).performClick();
        assertEquals(true, screen.isFinishing());

        // a new session: the till cancels the order; the screen closes and the app's socket stays closed
        TradingInStoreActivity second = openScreen();
        String room = server.trading.roomOf(MOBILE);
        Till till2 = server.trading.join(room);
        runUntil(() -> server.trading.rooms.members(room) == 2);
        till2.send("orderCancel");
        runUntil(second::isFinishing);
        runUntil(() -> Boolean.FALSE.equals(TradingInStoreManager.get().getConnectLiveData().getValue()));
        Thread.sleep(1500);
        runUntil(() -> server.trading.rooms.members(room) == 1);
    }
}

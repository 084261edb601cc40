package com.pelnoro.healthy.trading;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.trading.data.TradingDrugData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.ApiServer;
import standin.server.Till;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In-store trading with an equity card: the app joins the user's room, the till's scans show with their pictures,
 * "startPay" brings the order and the checkout row, Alipay answers unpaid, WeChat is asked, and the till's
 * "paySuccess" opens the order confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingInStoreTest {
    private static final String MOBILE = "13800008001";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.trading.addDrug("6901", "阿莫西林胶囊", "0.25g*24粒", "盒", "12.50", true);
        server.trading.addDrug("6902", "维生素C片", "100mg*100片", "瓶", "8.00", false);
        server.trading.addStore("S1", "P1", "M1", "城东药房", "AD1");
        server.trading.addEquity(MOBILE, "card", "C001", "健康卡", "100.00", "20.00", "2030-12-31", "M1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static JSONObject scanOf(String... tradeCodes) throws Exception {
        JSONArray items = new JSONArray();
        for (String code : tradeCodes) {
            items.put(server.trading.drugJson(code).put("count", "1"));
        }
        return new JSONObject().put("item", items).put("partnerShopId", "S1").put("partnerStoreName", "城东药房");
    }

    @Test
    public void tillScansAndUserPays() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        // the home's pay code joins the user's room; its dialog opens the screen on the till's first scan
        TradingInStoreManager.get().connectToUserRoom("card", "C001");
        runUntil(() -> Boolean.TRUE.equals(TradingInStoreManager.get().getConnectLiveData().getValue()));
        ARouter.getInstance().build("/Trading/InStore").withString("type", "card").withString("balanceValue", "20.00").navigation();
        TradingInStoreActivity screen = (TradingInStoreActivity) AppTestSupport.openNextStarted();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.discount_info_ll).getVisibility());
        assertEquals("20", ((TextView) screen.findViewById(R.id.discount_amount_tv)).getText().toString());

        Till till = server.trading.join(server.trading.roomOf(MOBILE));
        till.send("scan", "socket", scanOf("6901"));
        runUntil(() -> screen.recyclerView.getAdapter().getItemCount() == 1);
        till.send("scan", "socket", scanOf("6901", "6902"));
        runUntil(() -> screen.recyclerView.getAdapter().getItemCount() == 2);
        // each drug's picture is looked up by its trade code
        runUntil(() -> {
            TradingDrugData drug = screen.currTradingDrugDataMap.get("6902");
            return drug != null && drug.drugImgUrl != null && drug.drugImgUrl.endsWith("/images/drug/6902.png");
        });
        // a scan without the first drug drops it
        till.send("scan", "socket", scanOf("6902"));
        runUntil(() -> screen.recyclerView.getAdapter().getItemCount() == 1);

        String orderNo = server.trading.openOrder(MOBILE, "S1", "6901", 2, "6902", 1);
        till.send("startPay", "orderNo", orderNo);
        runUntil(() -> screen.findViewById(R.id.pay_ll).getVisibility() == View.VISIBLE);
        // 2 x 12.50 + 8.00 = 33.00, of which the card pays its 20.00
        assertTrue(((TextView) screen.findViewById(R.id.check_out_price_tv)).getText().toString().contains("13"));
        assertEquals(3, screen.recyclerView.getAdapter().getItemCount());
        assertEquals("共3件商品，请核对商品信息。", ((TextView) screen.findViewById(R.id.result_tv)).getText().toString());

        // Alipay: the order's pay parameters go to the pay SDK, which answers unpaid here
        screen.findViewById(R.id.pay_now).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.alipay_layout).performClick();
        popup.getContentView().findViewById(R.id.pay_tv).performClick();
        runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CSALIPAY", server.trading.payModeOf(orderNo));
        assertFalse(screen.isFinishing());

        // WeChat: the pay request is made; the till learns of the payment and tells the app
        popup.getContentView().findViewById(R.id.wechat_pay_layout).performClick();
        popup.getContentView().findViewById(R.id.pay_tv).performClick();
        runUntil(() -> "CSWXPAY".equals(server.trading.payModeOf(orderNo)));
        server.trading.notifyPaid(orderNo);
        till.send("paySuccess", "orderNo", orderNo);
        runUntil(screen::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderConfirmationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderNo, next.getStringExtra("orderNo"));

        // the screen made again (the phone turned) stays in its room and still gets the till's scans
        String paidRoom = server.trading.roomOf(MOBILE);
        TradingInStoreManager.get().connectToUserRoom("card", "C001");
        runUntil(() -> !paidRoom.equals(server.trading.roomOf(MOBILE)) && server.trading.rooms.members(server.trading.roomOf(MOBILE)) == 1);
        ActivityController<TradingInStoreActivity> turned = Robolectric.buildActivity(TradingInStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TradingInStoreActivity.class).putExtra("type", "card")).setup();
        turned.recreate();
        server.trading.join(server.trading.roomOf(MOBILE)).send("scan", "socket", scanOf("6901", "6902"));
        runUntil(() -> turned.get().recyclerView.getAdapter().getItemCount() == 2);

        // a card the server refuses: the room is asked for three times more, a second apart, then no more
        AtomicInteger asked = new AtomicInteger();
        server.authorised("/v/equity/uuid", call -> {
            asked.incrementAndGet();
            throw new ApiServer.Failure(2001, "卡号无效");
        });
        TradingInStoreManager.get().connectToUserRoom("card", "C404");
        runUntil(() -> {
            AppTestSupport.runFor(Duration.ofSeconds(1));
            return asked.get() >= 4;
        });
        for (int i = 0; i < 5; i++) {
            AppTestSupport.runFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertEquals(4, asked.get());
    }
}

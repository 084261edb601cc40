/*
 * Exercises the prescription list and detail screens against a local ApiServer: the first page and
 * a loaded second page, an issued prescription's detail with its in-store use, a rejected one's
 * reason, and a second user's masked passport number. An issued detail connects the in-store
 * manager to the user's room, and a till joined through the server sends "chooseEquity"; the card
 * picked in the popup is returned to the till and opens TradingInStoreActivity. Paying the till's
 * order there makes the server mark the prescription used, which the reopened list then shows. The
 * steps share the static server and the logged-in user, so they must run in this order.
 */
package com.pelnoro.healthy.trading;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.trading.prescription.MyPrescriptionActivity;
import com.pelnoro.healthy.user.UserDataManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;

import standin.server.ApiServer;
import standin.server.Till;

import static com.pelnoro.healthy.AppTestSupport.runFor;
import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.trading.TradingRxAndCartTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My prescriptions: the usable ones page by page, newest first, shown valid; an issued one's detail with its code, where
 * the pharmacy's "chooseEquity" lets the user pick a card that is sent back to the till and pays the order, which uses
 * the prescription up; a rejected one's reason.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionListAndDetailTest {
    private static final String MOBILE = "13800008007";
    private static final String PASSPORT_MOBILE = "13800008008";
    private static ApiServer server;
    /**
     * Water number of the last of the eleven issued prescriptions; with days running from 20 days
     * ago to 10 days ago, it is the newest and should be listed first.
     */
    private static String newest;
    /**
     * Rejected and dated on the earliest day; the list shows eleven rows, not twelve, so it is not
     * among the usable ones.
     */
    private static String rejected;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.trading.addDrug("6901", "阿莫西林胶囊", "0.25g*24粒", "盒", "12.50", true);
        server.trading.addStore("S1", "P1", "M1", "城东药房", "AD1");
        server.trading.authenticate(MOBILE, "张三", "110101199001011234");
        // Two cards at different merchants; the till later asks for merchant M1, so only C001,
        // with its 20.00, is offered next to self pay.
        server.trading.addEquity(MOBILE, "card", "C001", "健康卡", "100.00", "20.00", "2030-12-31", "M1");
        server.trading.addEquity(MOBILE, "card", "C002", "别家的卡", "100.00", "50.00", "2030-12-31", "M2");
        LocalDate day = LocalDate.now().minusDays(20);
        // Eleven issued prescriptions make two pages: ten rows first, then one more after loading
        // more.
        for (int i = 0; i < 11; i++) {
            newest = server.trading.applyFor(MOBILE, day.plusDays(i), "高血压", "6901");
            server.trading.reviewPrescription(newest, true, "");
        }
        rejected = server.trading.applyFor(MOBILE, day, "糖尿病", "6901");
        server.trading.reviewPrescription(rejected, false, "药品与病情不符");
        // A second user whose identity number is a passport number; used only in the last step.
        server.trading.authenticate(PASSPORT_MOBILE, "李四", "E12345678");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The validity badge of the list's first row. */
    private static String validity(Activity list) {
        return ((TextView) row(list, R.id.recyclerView, 0).findViewById(R.id.isValidTv)).getText().toString();
    }

    @Test
    public void prescriptionsAreListedAndAnIssuedOneUsedInStore() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        ARouter.getInstance().build("/Prescription/Order/List").navigation();
        Activity list = AppTestSupport.openNextStarted();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        runUntil(() -> rows.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Load more brings the eleventh row, which shows the paging request works.
        runUntil(() -> rows.getAdapter().getItemCount() == 11);
        assertEquals("有效", validity(list));

        row(list, R.id.recyclerView, 0).performClick();
        Intent detailIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Pressing a row passes that prescription's water number as the "waterNo" extra.
        assertEquals(newest, detailIntent.getStringExtra("waterNo"));

        // the issued one: user, disease, drug, its code and the footer; the pharmacy joins its room
        Activity detail = Robolectric.buildActivity(MyPrescriptionActivity.class, detailIntent).setup().get();
        RecyclerView detailRows = detail.findViewById(R.id.recyclerView);
        // An issued prescription's detail has nine rows; a rejected one has eight and a pending
        // one seven.
        runUntil(() -> detailRows.getAdapter().getItemCount() == 9);
        assertEquals(View.GONE, detail.findViewById(R.id.stateTv).getVisibility());
        // Scrolling to row 7 lays out the code row; the lookup itself is not checked.
        row(detail, R.id.recyclerView, 7).findViewById(R.id.qrCodeImg);
        // The detail screen connects the in-store manager to the user's room; the till can only
        // reach the app after the connection is up.
        runUntil(() -> Boolean.TRUE.equals(TradingInStoreManager.get().getConnectLiveData().getValue()));
        Till till = server.trading.tillScansPrescription(newest);
        till.send("chooseEquity", "merchantId", "M1");

        // self pay and the card this chain takes
        runUntil(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && ((RecyclerView) p.getContentView().findViewById(R.id.equityRecyclerView)).getAdapter().getItemCount() == 2;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView equities = popup.getContentView().findViewById(R.id.equityRecyclerView);
        // Gives the popup's list time to lay out its rows, because
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out yet.
        runFor(Duration.ofMillis(200));
        View card = equities.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("20.00", ((TextView) card.findViewById(R.id.equityAmountTv)).getText().toString());
        card.findViewById(R.id.checkBx).performClick();
        popup.getContentView().findViewById(R.id.sureBtn).performClick();

        runUntil(() -> {
            try {
                // lastReceivedType can throw before any message arrives, which counts as not yet.
                return "returnEquity".equals(till.lastReceivedType());
            } catch (Exception e) {
                return false;
            }
        });
        // The first message the till received is the chosen card, sent with the user's id as
        // memberId.
        JSONObject chosen = till.received().get(0);
        assertEquals("C001", chosen.getString("cardId"));
        assertEquals("card", chosen.getString("cardType"));
        assertEquals(server.users.byMobile(MOBILE).userId, chosen.getString("memberId"));
        // Choosing the card also opens the in-store screen with the card's type and balance.
        Intent inStore = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TradingInStoreActivity.class.getName(), inStore.getComponent().getClassName());
        assertEquals("card", inStore.getStringExtra("type"));
        assertEquals("20.00", inStore.getStringExtra("balanceValue"));

        // the till's order of 2 x 12.50 is paid at the card's discount, and that uses the prescription up
        TradingInStoreActivity trading = Robolectric.buildActivity(TradingInStoreActivity.class, inStore).setup().get();
        String orderNo = server.trading.openOrder(MOBILE, "S1", "6901", 2);
        till.send("startPay", "orderNo", orderNo);
        runUntil(() -> trading.findViewById(R.id.pay_ll).getVisibility() == View.VISIBLE);
        // The order is 2 x 12.50 = 25.00; after the card's 20.00 is taken off, 5.00 is left to
        // pay.
        assertEquals("¥5.00", ((TextView) trading.findViewById(R.id.check_out_price_tv)).getText().toString());
        server.trading.notifyPaid(orderNo);
        ARouter.getInstance().build("/Prescription/Order/List").navigation();
        Activity again = AppTestSupport.openNextStarted();
        // The first page again has ten rows, and row 0, the prescription just used, now shows it
        // as used.
        runUntil(() -> ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 10);
        assertEquals("已使用", validity(again));

        // a rejected one shows the doctor's reason and offers to prescribe again, without a code
        ARouter.getInstance().build("/Prescription/Order/Details").withString("waterNo", rejected).navigation();
        Activity rejectedDetail = AppTestSupport.openNextStarted();
        // Opened by router path with the water number as the extra, the same way the list row
        // opens a detail.
        runUntil(() -> ((RecyclerView) rejectedDetail.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 8);
        assertEquals("审核未通过，原因“药品与病情不符”", ((TextView) rejectedDetail.findViewById(R.id.stateTv)).getText().toString());

        // a user authenticated with a 9-character passport number opens a prescription and sees the number masked
        String passport = server.trading.applyFor(PASSPORT_MOBILE, LocalDate.now(), "高血压", "6901");
        AppTestSupport.logIn(server, PASSPORT_MOBILE);
        // Waits for the user switch to finish so that the detail is fetched for the passport user
        // and not the previous one.
        runUntil(() -> PASSPORT_MOBILE.equals(UserDataManager.get().getUserInfo().mobile));
        ARouter.getInstance().build("/Prescription/Order/Details").withString("waterNo", passport).navigation();
        Activity passportDetail = AppTestSupport.openNextStarted();
        runUntil(() -> ((RecyclerView) passportDetail.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 7);
        // The nine-character number shows its first six characters followed by eight asterisks, so
        // the masked text is longer than the number itself.
        assertEquals("E12345********", ((TextView) row(passportDetail, R.id.recyclerView, 1).findViewById(R.id.userId)).getText().toString());
    }
}

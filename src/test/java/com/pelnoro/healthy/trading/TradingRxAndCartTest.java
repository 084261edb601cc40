/*
 * Follows a till-driven prescription under Robolectric: the in-store screen, connected without a
 * card, receives "writeRx" from a till joined to the user's room and starts the prescription form
 * for a result. The submitted form stores a prescription carrying the till's cart number, store
 * and drug; the till gets "rxWriteSuccess" with the new water number; and the form's result goes
 * back to the in-store screen. A later "addCart" for the same cart finishes the in-store screen
 * and opens the order recorded page. Two helpers, row and childWithText, are also imported by
 * other tests in this package.
 */
package com.pelnoro.healthy.trading;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.trading.prescribe.PrescribeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import standin.server.ApiServer;
import standin.server.Till;

import static com.pelnoro.healthy.AppTestSupport.runFor;
import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The till's "writeRx" opens the prescription form with the till's drugs; the submitted prescription carries the
 * till's cart and store and the till is told its water number. The till's "addCart" then opens the order recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingRxAndCartTest {
    private static final String MOBILE = "13800008003";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.trading.addDrug("6901", "阿莫西林胶囊", "0.25g*24粒", "盒", "12.50", true);
        // Store S1 with partner P1 is the store the till names in "writeRx".
        server.trading.addStore("S1", "P1", "M1", "城东药房", "AD1");
        // Recommended goods for prescriptions, which the order recorded page lists among its four
        // rows.
        server.trading.addRecommendedGoods("prescription", "家用血压计", "199.00", "259.00");
        server.trading.authenticate(MOBILE, "张三", "110101199001011234");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The row at this position of a screen's list, laid out. */
    static View row(Activity screen, int id, int position) {
        RecyclerView list = screen.findViewById(id);
        list.scrollToPosition(position);
        runFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Checks the direct children in order and returns the first whose view textId has this text;
     * contentEquals compares the CharSequence, so styled text also matches. Throws AssertionError
     * if no child matches, so a bare call works as an assertion.
     */
    static View childWithText(ViewGroup group, int textId, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView label = group.getChildAt(i).findViewById(textId);
            if (label != null && text.contentEquals(label.getText())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void tillAsksForPrescriptionThenRecordsTheCart() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        // Type "none" with an empty card id connects without an equity card, which is why the
        // discount row is hidden below.
        TradingInStoreManager.get().connectToUserRoom("none", "");
        runUntil(() -> Boolean.TRUE.equals(TradingInStoreManager.get().getConnectLiveData().getValue()));
        ARouter.getInstance().build("/Trading/InStore").withString("type", "none").withString("balanceValue", "0.00").navigation();
        TradingInStoreActivity screen = (TradingInStoreActivity) AppTestSupport.openNextStarted();
        assertEquals(View.GONE, screen.findViewById(R.id.discount_info_ll).getVisibility());
        Till till = server.trading.join(server.trading.roomOf(MOBILE));

        ShadowActivity shadow = shadowOf(screen);
        // Clears activities that were started for a result earlier, so the next one taken is the
        // form started by "writeRx".
        while (shadow.getNextStartedActivityForResult() != null) {
            // what was started before this screen
        }
        JSONObject rxDrug = server.trading.drugJson("6901").put("quantity", "1").put("pack", "");
        // uniqueNo is the cart number that the stored prescription must carry and that "addCart"
        // uses later.
        till.send("writeRx", "partnerId", "P1", "storeId", "S1", "uniqueNo", "CART1", "items", new JSONArray().put(rxDrug));
        runUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult apply = shadow.getNextStartedActivityForResult();
        // The in-store screen starts the form with request code 666.
        assertEquals(666, apply.requestCode);
        assertEquals(PrescribeActivity.class.getName(), apply.intent.getComponent().getClassName());

        // the form comes from the server with the user's real name; the till's drug is already in it
        Activity form = Robolectric.buildActivity(PrescribeActivity.class, apply.intent).setup().get();
        // Five rows; the till's drug is already in row 1, so this test does not scan anything.
        runUntil(() -> ((RecyclerView) form.findViewById(R.id.recyclerview)).getAdapter().getItemCount() == 5);
        ViewGroup drugs = row(form, R.id.recyclerview, 1).findViewById(R.id.flexbox_layout);
        childWithText(drugs, R.id.drugNameTv, "阿莫西林胶囊");
        ViewGroup diseases = row(form, R.id.recyclerview, 2).findViewById(R.id.flexbox_layout1);
        childWithText(diseases, R.id.tv, "高血压").performClick();
        row(form, R.id.recyclerview, 4).findViewById(R.id.submitBtn).performClick();

        // The form finishes once the server has stored the prescription, setting result code 888.
        runUntil(form::isFinishing);
        JSONObject stored = server.trading.prescriptionsOf(MOBILE).get(0);
        assertEquals("高血压", stored.getString("diseaseName"));
        assertEquals("CART1", stored.getString("cartNo"));
        assertEquals("S1", stored.getString("storeId"));
        assertEquals("阿莫西林胶囊", stored.getJSONArray("prescriptionDrug").getJSONObject(0).getString("drugName"));
        assertEquals(888, shadowOf(form).getResultCode());
        // lastReceivedType can throw before any message arrives, which counts as not yet.
        runUntil(() -> {
            try {
                return "rxWriteSuccess".equals(till.lastReceivedType());
            } catch (Exception e) {
                return false;
            }
        });
        // The till is given the same water number that the server stored.
        assertEquals(stored.getString("waterNo"), till.received().get(0).getString("waterNo"));
        // The form's result is delivered to the in-store screen explicitly, with the same intent,
        // code and data.
        shadow.receiveResult(apply.intent, 888, shadowOf(form).getResultIntent());

        // the till records the cart as an order: the order recorded page with its recommendations
        till.send("addCart", "uniqueNo", "CART1");
        runUntil(screen::isFinishing);
        Activity recorded = AppTestSupport.openNextStarted();
        assertEquals(OrderRecordedActivity.class, recorded.getClass());
        // The order recorded page has four rows, the recommended goods among them.
        runUntil(() -> ((RecyclerView) recorded.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 4);
    }
}

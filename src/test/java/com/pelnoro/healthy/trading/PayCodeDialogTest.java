package com.pelnoro.healthy.trading;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.home.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;

import standin.server.ApiServer;
import standin.server.Till;

import static com.pelnoro.healthy.AppTestSupport.runFor;
import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay code from the home: the dialog shows the server's current code once the app is in its room, shows a new
 * code every 15 s, and the till's first scan of that code opens in-store trading for personal pay.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayCodeDialogTest {
    private static final String MOBILE = "13800008002";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.trading.addDrug("6901", "阿莫西林胶囊", "0.25g*24粒", "盒", "12.50", true);
        server.trading.addStore("S1", "P1", "M1", "城东药房", "AD1");
        server.trading.authenticate(MOBILE, "张三", "110101199001011234");
        server.trading.addEquity(MOBILE, "card", "C001", "健康卡", "100.00", "20.00", "2030-12-31", "M1");
        server.trading.addEquity(MOBILE, "equity", "Q001", "直付权益", "50.00", "10.50", "2030-12-31", "M1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String shownCode(DialogFragment dialog) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) dialog.getView().findViewById(R.id.qr_code_img)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // the image is the drawn code itself, not a photo of it: read it as such (finding it as in a photo fails now and then)
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void homePayCodeIsShownRefreshedAndScanned() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(Duration.ofSeconds(1));
        // the home shows what the user's cards hold together
        runUntil(() -> home.findViewById(R.id.has_equity_ll).getVisibility() == View.VISIBLE);
        assertEquals("30.5", ((TextView) home.findViewById(R.id.equity_number)).getText().toString());
        home.findViewById(R.id.pay_code_top).performClick();
        runUntil(() -> home.getSupportFragmentManager().findFragmentByTag("QrCodeDialog") != null);
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("QrCodeDialog");
        String first = server.trading.currentCode(MOBILE);
        runUntil(() -> dialog.getView() != null);
        assertEquals(first, shownCode(dialog));

        // the dialog's timer ticks each (real) second; at the 15th it asks for a new code and shows it
        Thread.sleep(12_000);
        runUntil(() -> !first.equals(server.trading.currentCode(MOBILE)));
        runUntil(() -> {
            try {
                return server.trading.currentCode(MOBILE).equals(shownCode(dialog));
            } catch (Exception e) {
                return false;
            }
        });
        assertNotEquals(first, shownCode(dialog));

        // the till scans the code on the screen and its first scan opens in-store trading
        Till till = server.trading.tillScansCode(shownCode(dialog), "S1");
        till.send("scan", "socket", new JSONObject().put("item", new JSONArray().put(server.trading.drugJson("6901"))));
        runUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && TradingInStoreActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("none", next.getStringExtra("type"));
        assertEquals("0.00", next.getStringExtra("balanceValue"));
        runUntil(() -> !dialog.isVisible());
    }
}

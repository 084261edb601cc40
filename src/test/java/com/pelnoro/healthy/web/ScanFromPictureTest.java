/*
 * Opens the web screen on a coupon page, triggers the page's scan request through the JS bridge,
 * and runs the scanner activity that request starts. The scanner is fed pictures through its album
 * button. The pictures are real PNG files drawn into the cache directory; native graphics mode
 * makes their pixels real for the decoder. Three cases run in order. A blank picture keeps the
 * scanner open with a toast, and a coded picture finishes it and returns the text to the page.
 * Last, a scanner started from the home with a link to one of the app's pages opens that page.
 */
package com.pelnoro.healthy.web;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.HealthyWebActivity;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.WebJs;
import com.pelnoro.healthy.constant.AppConfig;
import com.pelnoro.healthy.healthy.zxing.activity.CaptureActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The page asks for a QR scan; the scanner reads a picture from the album and the page gets the text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanFromPictureTest {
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
    public void qrCodeInAPictureGoesBackToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.logIn(server, "13800005503");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ARouter.getInstance().build("/Healthy/Web").withString("url", AppConfig.getHttpHost() + "/h5/coupon").navigation();
        HealthyWebActivity page = (HealthyWebActivity) AppTestSupport.openNextStarted();
        // The page's view is a wrapper class. getView returns the platform WebView that
        // Robolectric shadows, from which the bridge object and the loaded URLs can be read.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webview)).getView();
        WebJs js = (WebJs) shadowOf(web).getJavascriptInterface("PelnoRoAndroid");

        // scanQrcode runs on a separate thread, like a real page call. It must start the scanner
        // for a result with this request code, and the same request intent is used when the result
        // is handed back.
        WebBridgeTest.onBridge(js::scanQrcode);
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(11002, scan.requestCode);
        // The scanner is built from the exact intent the page started, so it gets the same extras
        // it would get in the app.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();

        // a picture without a code: the scanner says so and stays open
        pick(scanner, picture(null, "blank.png"));
        runUntil(() -> "未识别到二维码/条码".equals(ShadowToast.getTextOfLatestToast()));
        // Not finishing means the scanner stays on screen for another try, which the next pick
        // relies on.
        assertFalse(scanner.isFinishing());

        // a picture of a QR code: its text goes back to the page's setScanQrcode
        pick(scanner, picture("COUPON-2024-0815", "qr.png"));
        runUntil(scanner::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Robolectric does not pass results between activities by itself, so the scanner's result
        // intent is handed to the page by hand, against the original request intent.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The decoded text reaches the page as a javascript: URL that calls window.setScanQrcode
        // with the text in double quotes.
        assertEquals("javascript:window.setScanQrcode(\"COUPON-2024-0815\");", shadowOf(web).getLastLoadedUrl());

        // from the home, a code of one of the app's own pages opens that page instead
        String own = AppConfig.getHttpHost() + "/h5/store?id=12";
        // This scanner is built directly with isHome set and is not started for a result, so the
        // check is on the activity it starts.
        CaptureActivity homeScanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(app, CaptureActivity.class).putExtra("isHome", true)).setup().get();
        pick(homeScanner, picture(own, "own.png"));
        runUntil(homeScanner::isFinishing);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthyWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(own, opened.getStringExtra("url"));
    }

    /** Taps the album button and hands back the chosen picture, as the album app would. */
    private static void pick(CaptureActivity scanner, Uri picture) {
        // The album button must start an ACTION_PICK for a result. The reply carries the picture's
        // file Uri as its data, the same shape an album app's answer has.
        scanner.findViewById(R.id.capture_album_btn).performClick();
        ShadowActivity.IntentForResult album = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(scanner).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** A PNG of the text as a QR code (white when text is null), as a photo saved on the device. */
    private static Uri picture(String text, String name) throws Exception {
        // The same size is passed to the writer, so matrix cells map one to one onto bitmap pixels
        // in the loop below.
        int size = 400;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The bitmap is painted white first. For null text it stays all white, which is the
        // no-code case; otherwise only the set matrix cells are painted black.
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // Each picture is saved under its given name in the app's cache directory, so distinct
        // names keep the pictures' files apart.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the black and white modules
            // stay exact for decoding.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns a file: Uri, which is the kind of data the scanner receives as the picked
        // picture.
        return Uri.fromFile(file);
    }
}

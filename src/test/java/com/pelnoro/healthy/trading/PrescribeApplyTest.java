/*
 * Walks one prescription application from the route to the stored record on the test's API server.
 * The form is built through an activity controller so it can be paused and resumed. Its list has
 * five rows used by position: user info, drugs, disease, allergy, and pictures with the submit
 * button. Results from the scanner and the album are handed back with receiveResult, as Android
 * would. At the end the test reads the server's first prescription for the user and compares it
 * with what was entered, including the uploaded picture's bytes.
 */
package com.pelnoro.healthy.trading;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.trading.prescribe.PrescribeActivity;
import com.pelnoro.healthy.trading.prescription.MyPrescriptionActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.trading.TradingRxAndCartTest.childWithText;
import static com.pelnoro.healthy.trading.TradingRxAndCartTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying for a prescription: the real-name dialog until the user is authenticated, the form with the user's name,
 * drugs by scan (a drug that needs none is refused), "其他" needing a description, the allergy answer's reminder,
 * a picture from the album uploaded, then the submitted prescription's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class PrescribeApplyTest {
    private static final String MOBILE = "13800008006";
    private static ApiServer server;

    /**
     * 6901 is the drug the scan accepts, and 6902 is the one refused as needing no prescription.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        server.trading.addDrug("6901", "阿莫西林胶囊", "0.25g*24粒", "盒", "12.50", true);
        server.trading.addDrug("6902", "维生素C片", "100mg*100片", "瓶", "8.00", false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Clicks the scan icon in the drug row and checks that the form asked for a result under its
     * scanner request code. It then returns the code in the qr_scan_result extra, as the scanner
     * would.
     */
    private static void scan(Activity form, String code) {
        row(form, R.id.recyclerview, 1).findViewById(R.id.scanImg).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(11002, scanner.requestCode);
        shadowOf(form).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", code));
    }

    @Test
    public void userAppliesForAPrescription() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ARouter.getInstance().build("/Prescription/Apply").navigation();
        Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the form can be paused and resumed once the user is
        // authenticated on the server.
        ActivityController<PrescribeActivity> controller = Robolectric.buildActivity(PrescribeActivity.class, apply).setup();
        FragmentActivity form = controller.get();

        // not authenticated: the name dialog, whose button opens the authentication page
        runUntil(() -> form.getSupportFragmentManager().findFragmentByTag("NameAuthenticationDialog") != null);
        DialogFragment nameDialog = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("NameAuthenticationDialog");
        runUntil(() -> nameDialog.getView() != null);
        // The dialog's view exists only once the fragment is shown, hence the wait before clicking
        // its button.
        nameDialog.getView().findViewById(R.id.auth_now_btn).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url").endsWith("/h5/nameAuthentication"));
        // authenticated there; back on the form it asks again and loads the form
        server.trading.authenticate(MOBILE, "张三", "110101199001011234");
        // Pausing and resuming plays the return from the authentication page; only after it does
        // the form load its five rows.
        controller.pause().resume();
        RecyclerView list = form.findViewById(R.id.recyclerview);
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // The ID number keeps its first six and last four characters, with the eight between them
        // masked.
        assertEquals("张三   110101********1234", ((TextView) row(form, R.id.recyclerview, 0).findViewById(R.id.userInfoTv)).getText().toString());

        scan(form, "6902");
        // A drug needing no prescription is refused with a toast and not added, which is why the
        // drug row holds one chip after 6901 is scanned.
        runUntil(() -> "该药品无需处方".equals(ShadowToast.getTextOfLatestToast()));
        scan(form, "6901");
        runUntil(() -> ((ViewGroup) row(form, R.id.recyclerview, 1).findViewById(R.id.flexbox_layout)).getChildCount() == 1);
        childWithText(row(form, R.id.recyclerview, 1).findViewById(R.id.flexbox_layout), R.id.drugNameTv, "阿莫西林胶囊");

        // "其他" needs a description before anything is sent
        childWithText(row(form, R.id.recyclerview, 2).findViewById(R.id.flexbox_layout1), R.id.tv, "其他").performClick();
        // Checked at once, without waiting, because the missing description is caught on the form
        // before any request.
        row(form, R.id.recyclerview, 4).findViewById(R.id.submitBtn).performClick();
        assertEquals("请输入病情描述", ShadowToast.getTextOfLatestToast());
        ((EditText) row(form, R.id.recyclerview, 2).findViewById(R.id.diseaseDescriptionEt)).setText("夜间咳嗽一周");

        // an allergy: the reminder to see a doctor
        row(form, R.id.recyclerview, 3).findViewById(R.id.allergy_yes).performClick();
        // Only the reminder dialog's appearance is checked; the form goes on being used below.
        runUntil(() -> form.getSupportFragmentManager().findFragmentByTag("remindDialog") != null);

        // a picture from the album
        File picture = File.createTempFile("symptom", ".jpg");
        // The 256 distinct byte values 0 to 255, so the upload can be compared byte for byte at
        // the end.
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(picture.toPath(), bytes);
        row(form, R.id.recyclerview, 4).findViewById(R.id.firstImg).performClick();
        // The picture slot opens a popup of sources, and its album entry starts the album for a
        // result.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.choose_photo).performClick();
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        // The album's request code; its result carries the file's Uri as data, as a picked image
        // would.
        assertEquals(11005, album.requestCode);
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        AppTestSupport.runFor(Duration.ofSeconds(1)); // past the fast-click guard
        row(form, R.id.recyclerview, 4).findViewById(R.id.submitBtn).performClick();
        // Submitting finishes the form and starts the detail screen of the new prescription.
        runUntil(form::isFinishing);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyPrescriptionActivity.class.getName(), detail.getComponent().getClassName());
        // The user has only this prescription, so index 0 is the one just submitted, and its
        // waterNo must be the one passed to the detail.
        JSONObject stored = server.trading.prescriptionsOf(MOBILE).get(0);
        assertEquals(stored.getString("waterNo"), detail.getStringExtra("waterNo"));
        assertEquals("其他", stored.getString("diseaseName"));
        assertEquals("夜间咳嗽一周", stored.getString("diseaseDesc"));
        assertEquals(1, stored.getJSONArray("pictures").length());
        // The server keeps the upload under the id listed in pictures; its bytes must equal the
        // file written above.
        assertArrayEquals(bytes, server.trading.uploaded(stored.getJSONArray("pictures").getString(0)));
        assertEquals(1, stored.getInt("status"));
    }
}

/*
 * Drives the prescription application form for one user against a local ApiServer under
 * Robolectric, in two steps that share the server's stored prescriptions. First, a pending
 * application already exists, so opening the form brings up its check dialog, whose button starts
 * MyPrescriptionActivity for that prescription and finishes the form. Then that application is
 * issued and the server's daily count is set to 1, so a fully filled form is refused with the
 * limit dialog. The second step depends on the first: today's application is what fills the single
 * allowed slot.
 */
package com.pelnoro.healthy.trading;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.trading.prescription.MyPrescriptionActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

import standin.server.ApiServer;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static com.pelnoro.healthy.trading.TradingRxAndCartTest.childWithText;
import static com.pelnoro.healthy.trading.TradingRxAndCartTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * What stops an application: a prescription still under review (its dialog leads to it), and the day's limit
 * (errno 1044, its dialog; nothing is stored).
 */
@RunWith(RobolectricTestRunner.class)
public class PrescribeRulesTest {
    private static final String MOBILE = "13800008008";
    /**
     * Shared by the class: started once before the test and stopped after it, so anything added to
     * it persists between the test's steps.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
        // Drug 6901 is the trade code that is applied for directly and later returned by the
        // scanner.
        server.trading.addDrug("6901", "阿莫西林胶囊", "0.25g*24粒", "盒", "12.50", true);
        server.trading.authenticate(MOBILE, "张三", "110101199001011234");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Navigates by router path and takes the activity that was started; it is cast to
     * FragmentActivity because its dialogs are looked up through the support fragment manager.
     */
    private static FragmentActivity openForm() throws Exception {
        ARouter.getInstance().build("/Prescription/Apply").navigation();
        return (FragmentActivity) AppTestSupport.openNextStarted();
    }

    @Test
    public void pendingPrescriptionAndDailyLimitStopTheApplication() throws Exception {
        AppTestSupport.logIn(server, MOBILE);
        // Granted before the form opens because the second step presses the form's scan button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Applied for today and left unreviewed, so it is still pending; its water number is kept
        // to compare with the extra passed on.
        String pending = server.trading.applyFor(MOBILE, LocalDate.now(), "高血压", "6901");

        FragmentActivity blocked = openForm();
        // The dialog is added asynchronously, so the test waits first for the fragment and then
        // for its view, which exists only after the fragment has been laid out.
        runUntil(() -> blocked.getSupportFragmentManager().findFragmentByTag("checkPrescribeDialog") != null);
        DialogFragment check = (DialogFragment) blocked.getSupportFragmentManager().findFragmentByTag("checkPrescribeDialog");
        runUntil(() -> check.getView() != null);
        check.getView().findViewById(R.id.tv_view_prescription).performClick();
        // Taken from the application's queue of started activities, because the dialog starts the
        // prescription screen itself.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyPrescriptionActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(pending, shown.getStringExtra("waterNo"));
        // The form closes itself once the user is sent on to the pending prescription.
        assertEquals(true, blocked.isFinishing());

        // issued; but one a day is all this user may ask for today
        server.trading.reviewPrescription(pending, true, "");
        // One a day, and today's application, now issued, already counts toward it.
        server.trading.prescriptionsPerDay = 1;
        FragmentActivity form = openForm();
        RecyclerView list = form.findViewById(R.id.recyclerview);
        // Five rows: the code uses row 1 for drugs, row 2 for diseases and row 4 for the submit
        // button.
        runUntil(() -> list.getAdapter().getItemCount() == 5);
        row(form, R.id.recyclerview, 1).findViewById(R.id.scanImg).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(form).getNextStartedActivityForResult();
        // Hands the scanner's result back with the trade code under "qr_scan_result"; the drug's
        // chip then appears in row 1's flexbox.
        shadowOf(form).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("qr_scan_result", "6901"));
        runUntil(() -> ((android.view.ViewGroup) row(form, R.id.recyclerview, 1).findViewById(R.id.flexbox_layout)).getChildCount() == 1);
        childWithText(row(form, R.id.recyclerview, 2).findViewById(R.id.flexbox_layout1), R.id.tv, "高血压").performClick();
        row(form, R.id.recyclerview, 4).findViewById(R.id.submitBtn).performClick();
        runUntil(() -> form.getSupportFragmentManager().findFragmentByTag("prescribePassTimesDialog") != null);
        // The refused form stays open, and the server still holds only the first prescription, so
        // nothing was stored.
        assertFalse(form.isFinishing());
        assertEquals(1, server.trading.prescriptionsOf(MOBILE).size());
    }
}

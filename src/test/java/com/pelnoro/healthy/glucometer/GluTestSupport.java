/*
 * Helpers shared by the glucose report and record tests. typeIn uploads one reading through
 * BPMonitorModel and blocks the test until the server answers. pick turns the first visible
 * NumberPicker of the latest dialog and confirms it, so the dialog must already be showing and
 * carry a tv_finish button.
 */
package com.pelnoro.healthy.glucometer;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.bpMonitor.BPMonitorModel;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;
import com.pelnoro.healthy.hwcenter.sino.RequestBloodSugarData;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the glucose report and record tests share: readings typed by hand, and the pickers' wheels. */
final class GluTestSupport {
    /**
     * No instances; every helper is static.
     */
    private GluTestSupport() {
    }

    /** Uploads a reading typed by hand as the manual input does (no meter), and waits for the answer. */
    static void typeIn(String glyx, String timeTag, LocalDateTime measured) throws InterruptedException {
        RequestBloodSugarData item = new RequestBloodSugarData();
        item.setGlyx(glyx);
        item.setTimeTag(timeTag);
        // The measuring time is sent as epoch seconds in a string, taken in the default time zone,
        // so 07:10 local on a day becomes that instant's seconds.
        item.setMeasureTime(String.valueOf(measured.atZone(ZoneId.systemDefault()).toEpochSecond()));
        AtomicBoolean done = new AtomicBoolean();
        BPMonitorModel.INSTANCE.uploadBloodSugarData(null, "vr_product_bgm", true, Collections.singletonList(item),
                new DataNetResponse<JsonObjectData>() {
                    @Override
                    public void errorResponse(int code, String msg) {
                        // An error answer fails the test at once with the server's message,
                        // instead of leaving runUntil to wait.
                        throw new AssertionError(msg);
                    }

                    @Override
                    public void dataResponse(int code, JsonObjectData data) {
                        done.set(true);
                    }
                });
        // done is atomic because it is set in the callback and read by the polling loop.
        AppTestSupport.runUntil(done::get);
    }

    /** Turns the first wheel of the open picker to this position and confirms, as a finger would. */
    static void pick(int position) {
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        NumberPicker wheel = firstWheel(picker.getWindow().getDecorView());
        // The old value is kept so the listener gets both old and new values, as a finger's scroll
        // would give it.
        int old = wheel.getValue();
        wheel.setValue(position);
        // NumberPicker.setValue does not call the change listener, so the listener registered on
        // the wheel is fetched through its shadow and called directly; without this the picker
        // would not take the new position.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, position);
        picker.findViewById(R.id.tv_finish).performClick();
    }

    private static NumberPicker firstWheel(View view) {
        // Depth-first search that skips invisible wheels. It returns null when no visible wheel
        // exists, and pick then fails with a NullPointerException.
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

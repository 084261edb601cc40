package com.pelnoro.healthy.remind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pelnoro.healthy.healthy.addtimenotify.AddtimenotifyModel;
import com.pelnoro.healthy.healthy.addtimenotify.data.AddPlanDrugListData;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import static com.pelnoro.healthy.AppTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the reminder tests share: plans posted through the app's own model, screens opened for a result, pickers. */
final class RemindTestSupport {
    private RemindTestSupport() {
    }

    static AddPlanDrugListData drug(String code, String name, String amount) {
        AddPlanDrugListData drug = new AddPlanDrugListData();
        drug.setDrugCode(code);
        drug.setDrugName(name);
        drug.setAmount(amount);
        return drug;
    }

    /** Posts a time and its drugs as the add-by-time screen does. */
    static void addByTime(String time, AddPlanDrugListData... drugs) throws InterruptedException {
        AtomicInteger errno = new AtomicInteger(-1);
        AddtimenotifyModel.requestAddPlanByTime("", time, new ArrayList<>(Arrays.asList(drugs)), new DataNetResponse<JsonObjectData>() {
            @Override
            public void dataResponse(int code, JsonObjectData data) {
                errno.set(data.getErrno());
            }

            @Override
            public void errorResponse(int code, String msg) {
                errno.set(code);
            }
        });
        runUntil(() -> errno.get() != -1);
        assertEquals(0, errno.get());
    }

    /** The class name of the screen started last. */
    static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /** The controller of the screen the app started last, to pause and resume it. */
    static ActivityController<? extends Activity> openNextController() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Opens the screen the parent started last for a result. */
    static Activity openForResult(Activity parent) throws ClassNotFoundException {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull("no screen was started for a result", started);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the finished child's result back to the parent, as Android does. */
    static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Hands a result for the screen the parent started last (e.g. the scanner) back to it. */
    static void returnResult(Activity parent, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(parent).receiveResult(started.intent, resultCode, data);
    }

    /** Chooses a time on the screen's open time picker (the field names it) and confirms. */
    static void pickTime(Activity screen, String field, int hour, int minute) throws Exception {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        ((TimePickerView) field(screen, field)).setDate(time);
        confirmLatestDialog();
    }

    /** Chooses a day on the screen's open date picker (the field names it) and confirms. */
    static void pickDate(Activity screen, String field, LocalDate day) throws Exception {
        Calendar date = Calendar.getInstance();
        date.set(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((TimePickerView) field(screen, field)).setDate(date);
        confirmLatestDialog();
    }

    /** Chooses an option on the screen's open options picker (the field names it) and confirms. */
    static void pickOption(Activity screen, String field, int option) throws Exception {
        ((OptionsPickerView<?>) field(screen, field)).setSelectOptions(option, 0, 0);
        confirmLatestDialog();
    }

    private static void confirmLatestDialog() {
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The row views of a list once it has laid out the given number of rows. */
    static RecyclerView rows(Activity screen, int listId, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        try {
            runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        } catch (AssertionError e) {
            throw new AssertionError("list has " + (list.getAdapter() == null ? "no adapter" : list.getAdapter().getItemCount()
                    + " rows, " + list.getChildCount() + " laid out") + "; expected " + count);
        }
        return list;
    }

    static View row(RecyclerView list, int index) {
        return list.getChildAt(index);
    }
}

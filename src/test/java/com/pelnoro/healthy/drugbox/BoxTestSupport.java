package com.pelnoro.healthy.drugbox;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.healthy.addtimenotify.AddtimenotifyModel;
import com.pelnoro.healthy.healthy.addtimenotify.data.AddPlanDrugListData;
import com.pelnoro.healthy.http.response.DataNetResponse;
import com.pelnoro.healthy.http.responseData.JsonObjectData;

import com.pelnoro.uniondrugbox.DrugBoxProvider;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the drug box tests share: a phone with Bluetooth on, and time that runs while the box and the app talk. */
final class BoxTestSupport {
    private BoxTestSupport() {
    }

    /** Bluetooth on and the app's Bluetooth and location permissions granted; the box SDK set up as the splash does. */
    static void phoneWithBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DrugBoxProvider.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper and lets the clock go on by 100 ms a step (the box's timers and the app's handlers run
     * on it) until the condition holds; fails after 60 s of real time.
     */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 60 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** Lets this much clock time pass in 100 ms steps, with the box and the app's threads running alongside. */
    static void runFor(Duration duration) throws InterruptedException {
        for (long t = 0; t < duration.toMillis(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lays the screen out tall enough for every row of its lists, then finds the view. */
    static View findOnTallScreen(Activity screen, int id) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 8000);
        return root.findViewById(id);
    }

    /** The texts of all TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static AddPlanDrugListData drug(String code, String name, String amount) {
        AddPlanDrugListData drug = new AddPlanDrugListData();
        drug.setDrugCode(code);
        drug.setDrugName(name);
        drug.setAmount(amount);
        return drug;
    }

    /** Adds a reminder time with its drugs as the add-by-time screen does. */
    static void addPlan(String time, AddPlanDrugListData... drugs) throws InterruptedException {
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
        if (errno.get() != 0) {
            throw new AssertionError("plan not added: " + errno.get());
        }
    }

    /** Opens the screen ARouter started last. */
    static <T extends Activity> T opened(Class<T> type) throws ClassNotFoundException {
        return type.cast(AppTestSupport.openNextStarted());
    }
}

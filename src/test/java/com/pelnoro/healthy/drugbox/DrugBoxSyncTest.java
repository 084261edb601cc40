package com.pelnoro.healthy.drugbox;

import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.home.MainActivity;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import standin.device.StandInDrugBox;
import standin.server.ApiServer;
import standin.server.Users;

import static com.pelnoro.healthy.drugbox.BoxTestSupport.addPlan;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.drug;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Connect and sync: with the main screen up, the bound box is connected and set up (time, battery, info,
 * records, the default and today's plans of /boxPlan/syncPlan). A compartment opened while connected, and one
 * opened while the box was out of reach, reach /boxPlan/syncPlanState and the box gets the plan synced again; a
 * record the server could not take stays on the box until a later connection hands it in.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugBoxSyncTest {
    private static final String MOBILE = "13800009011";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static List<String> reminders(List<StandInDrugBox.Reminder> plan) {
        return plan.stream().map(StandInDrugBox.Reminder::toString).collect(Collectors.toList());
    }

    /** The sendIds of today's doses the server has not seen taken. */
    private static List<Integer> untaken(Users.User user) {
        try {
            JSONArray due = server.remind.syncPlanOf(user).getJSONArray("recordList");
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < due.length(); i++) {
                ids.add(due.getJSONObject(i).getInt("sendId"));
            }
            return ids;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void boundBoxIsSyncedAndItsRecordsReachTheServer() throws Exception {
        BoxTestSupport.phoneWithBluetooth();
        StandInDrugBox box = new StandInDrugBox("C8:47:8C:00:30:21");
        box.switchOn();
        server.drugbox.bind(MOBILE, box.mac);
        AppTestSupport.logIn(server, MOBILE);
        Users.User user = server.users.byMobile(MOBILE);
        addPlan("08:00", drug("D1", "阿莫西林胶囊", "2"), drug("D2", "维生素C片", "1"));
        addPlan("20:00", drug("D1", "阿莫西林胶囊", "2"));

        // the main screen connects the bound box; the day's plan synced by the app reaches the box
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(box::isConnected);
        List<String> plan = Arrays.asList("group 1 reminder 1 at 8:00", "group 1 reminder 2 at 8:00", "group 2 reminder 3 at 20:00");
        runUntil(() -> reminders(box.defaultPlan()).equals(plan) && reminders(box.todayPlan()).equals(plan));
        runUntil(() -> box.heard().containsAll(Arrays.asList("5A 06", "5A 12", "5A 04", "5A 0C", "5B 0C")));
        assertTrue(Math.abs(box.now() - System.currentTimeMillis()) < 2_000);

        // once the connect sync has also sent both plans after asking for the records, the morning compartment is
        // opened: both doses are taken on the server, and the box is left with the evening's part of today's plan
        runUntil(() -> {
            List<String> heard = box.heard();
            return heard.subList(heard.lastIndexOf("5A 0C") + 1, heard.size()).stream().filter("5A 07"::equals).count() >= 2;
        });
        assertTrue(box.openCompartment(1));
        runUntil(() -> box.pendingRecords() == 0);
        runUntil(() -> untaken(user).equals(List.of(3)));
        runUntil(() -> reminders(box.todayPlan()).equals(List.of("group 2 reminder 3 at 20:00")));
        assertEquals(plan, reminders(box.defaultPlan()));

        // out of reach the box keeps its record; back in reach the app reconnects, asks for it and hands it in,
        // but while the server can't take it the box keeps it for the next connection
        box.switchOff();
        runUntil(() -> !box.isConnected());
        assertTrue(box.openCompartment(2));
        AtomicInteger refused = new AtomicInteger();
        ApiServer.Endpoint syncPlanState = server.authorised("/boxPlan/syncPlanState", call -> {
            refused.incrementAndGet();
            throw new ApiServer.Failure(1001, "服务繁忙");
        });
        box.switchOn();
        runUntil(() -> refused.get() > 0);
        BoxTestSupport.runFor(Duration.ofSeconds(3));
        assertEquals(1, box.pendingRecords());
        server.authorised("/boxPlan/syncPlanState", syncPlanState);
        box.switchOff();
        runUntil(() -> !box.isConnected());
        box.switchOn();
        runUntil(box::isConnected);
        runUntil(() -> box.pendingRecords() == 0);
        runUntil(() -> untaken(user).isEmpty());
        runUntil(() -> box.todayPlan().isEmpty());
    }
}

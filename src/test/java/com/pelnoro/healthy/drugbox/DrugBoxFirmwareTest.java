package com.pelnoro.healthy.drugbox;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnoro.healthy.AppTestSupport;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.device.detail.BleDeviceInfoActivity;
import com.pelnoro.healthy.device.other.ConnectHelpActivity;
import com.pelnoro.healthy.home.MainActivity;
import com.pelnoro.healthy.widget.CircleProgressBar;
import com.pelnoro.uniondrugbox.dfu.DfuService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.device.StandInDrugBox;
import standin.server.ApiServer;

import static com.pelnoro.healthy.drugbox.BoxTestSupport.opened;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.runUntil;
import static com.pelnoro.healthy.drugbox.BoxTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Firmware update from the device info screen (battery rule, DFU mode, the box found by its bootloader address,
 * the download, the DFU service writing the firmware to the box), a firmware the box refuses, and the recovery of
 * the box so left in DFU mode from the connect help screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DrugBoxFirmwareTest {
    private static final String MOBILE = "13800009051";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds a minimal DFU package: a manifest naming an application binary and its data file, a
     * 40,000-byte zeroed binary and a 3-byte data file. Its bytes are also compared with the file
     * the app downloads, and it is released for both updates that should succeed.
     */
    private static byte[] firmwareZip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}".getBytes());
            zip.putNextEntry(new ZipEntry("app.bin"));
            zip.write(new byte[40_000]);
            zip.putNextEntry(new ZipEntry("app.dat"));
            zip.write(new byte[]{1, 2, 3});
        }
        return out.toByteArray();
    }

    /** The dialog of this tag, once the screen shows it. */
    private static DialogFragment shown(FragmentActivity screen, String tag) throws InterruptedException {
        // Waits until the fragment exists and also has a view, because a dialog fragment is added
        // before its view is inflated.
        runUntil(() -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The start of the DFU service once the app has asked for it, taken off the started services. */
    private static Intent dfuStarted() throws InterruptedException {
        // A one-element array lets the lambda store the match, since a local it captures cannot be
        // reassigned.
        Intent[] start = new Intent[1];
        runUntil(() -> {
            // Every recorded start is scanned, and the last one aimed at DfuService is kept.
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                if (DfuService.class.getName().equals(i.getComponent().getClassName())) {
                    start[0] = i;
                }
            }
            return start[0] != null;
        });
        // Clearing the record makes the next dfuStarted call wait for a new start instead of
        // finding this one again.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return start[0];
    }

    /** Runs the DFU service as Android would for this start. */
    private static void run(Intent start) {
        // Creates the service and delivers the start Intent with no flags and start id 1, the way
        // the system would after a startService call.
        Robolectric.buildService(DfuService.class, start).create().startCommand(0, 1);
    }

    @Test
    public void updateWritesTheFirmwareAndRecoveryRestoresABoxLeftInDfuMode() throws Exception {
        BoxTestSupport.phoneWithBluetooth();
        // Storage permissions are granted in advance, so the firmware file can be written and read
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        byte[] zip = firmwareZip();
        // Offering 1.3 while the box runs 1.2 is what makes the info screen show the new-version
        // notice.
        server.drugbox.releaseFirmware("1.3", "提醒更准时", zip);
        StandInDrugBox box = new StandInDrugBox("C8:47:8C:00:70:FF");
        // At 15 % and not charging, the box meets the low-battery refusal below.
        box.battery = 15;
        box.switchOn();
        server.drugbox.bind(MOBILE, box.mac);
        AppTestSupport.logIn(server, MOBILE);
        // Setting up the main screen is what connects the bound box.
        Robolectric.buildActivity(MainActivity.class).setup();
        runUntil(box::isConnected);

        ARouter.getInstance().build("/Device/Ble/Info").navigation();
        BleDeviceInfoActivity info = opened(BleDeviceInfoActivity.class);
        runUntil(() -> "1.2".equals(text(info, R.id.tv_version)) && "15%".equals(text(info, R.id.tv_battery)));
        runUntil(() -> info.findViewById(R.id.tv_new_ver_notify).getVisibility() == View.VISIBLE);

        // at 15 % and not charging the update is refused; plugged in, it goes ahead
        info.findViewById(R.id.tv_version).performClick();
        Dialog low = ShadowDialog.getLatestDialog();
        assertEquals("药盒电量不足，请连接充电线后再进行升级。", ((TextView) low.findViewById(R.id.tv_dialog_title)).getText().toString());
        // Charging is switched on before the dialog's button is pressed. The test then waits for
        // the view model to report charging, and only then does the next tap start the update.
        box.charging = true;
        low.findViewById(R.id.btn_dialog_positive).performClick();
        runUntil(() -> Boolean.TRUE.equals(info.viewModel.getMainData().getCharge()));
        info.findViewById(R.id.tv_version).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();

        // the box goes into DFU mode, the app finds its bootloader, downloads the firmware and starts DFU
        runUntil(() -> box.mode() == StandInDrugBox.Mode.DFU);
        // The DFU start is caught only after the box has entered DFU mode.
        Intent dfu = dfuStarted();
        DialogFragment updating = shown(info, "boxUpdateDialog");
        assertEquals("正在升级", ((TextView) updating.getView().findViewById(R.id.tv_update_status)).getText().toString());
        // The test waits for progress to reach 100 before it checks the target address and
        // compares the downloaded file with the released bytes.
        runUntil(() -> ((CircleProgressBar) updating.getView().findViewById(R.id.circle_progress_bar)).getProgress() == 100);
        // The DFU targets the bootloader's own address, not the address the box is bound by.
        assertEquals(box.dfuMac, dfu.getStringExtra("deviceAddress"));
        assertArrayEquals(zip, Files.readAllBytes(new File(dfu.getStringExtra("filePath")).toPath()));

        // the DFU writes the firmware; the box restarts on 1.3 and the app reconnects
        run(dfu);
        DialogFragment result = shown(info, "boxResultDialog");
        assertEquals("药盒升级成功", ((TextView) result.getView().findViewById(R.id.tv_title)).getText().toString());
        // The updating dialog either never had a Dialog or no longer shows it.
        assertTrue(updating.getDialog() == null || !updating.getDialog().isShowing());
        result.getView().findViewById(R.id.tv_confirm).performClick();
        runUntil(() -> "1.3".equals(text(info, R.id.tv_version)));

        // 1.4 on offer is no DFU package: the box refuses it and stays in DFU mode
        server.drugbox.releaseFirmware("1.4", "不是固件", "not a DFU zip".getBytes());
        ARouter.getInstance().build("/Device/Ble/Info").navigation();
        BleDeviceInfoActivity again = opened(BleDeviceInfoActivity.class);
        runUntil(() -> again.findViewById(R.id.tv_new_ver_notify).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.tv_version).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // The refused package leaves the box in DFU mode, which the assert below checks and the
        // recovery phase relies on.
        run(dfuStarted());
        DialogFragment refused = shown(again, "boxResultDialog");
        assertEquals("药盒升级失败", ((TextView) refused.getView().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(StandInDrugBox.Mode.DFU, box.mode());

        // connect help: with 1.4 released right, the box left in DFU mode is found and recovered
        server.drugbox.releaseFirmware("1.4", "提醒更准时", zip);
        ARouter.getInstance().build("/Device/Ble/ConnectHelp").navigation();
        ConnectHelpActivity help = opened(ConnectHelpActivity.class);
        runUntil(() -> help.findViewById(R.id.autoFixBtn).getVisibility() == View.VISIBLE);
        help.findViewById(R.id.autoFixBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        Intent recovery = dfuStarted();
        DialogFragment recovering = shown(help, "boxUpdateDialog");
        assertEquals("正在恢复", ((TextView) recovering.getView().findViewById(R.id.tv_update_status)).getText().toString());
        assertEquals(box.dfuMac, recovery.getStringExtra("deviceAddress"));
        run(recovery);
        DialogFragment helpResult = shown(help, "boxResultDialog");
        assertEquals("药盒恢复成功", ((TextView) helpResult.getView().findViewById(R.id.tv_title)).getText().toString());
        runUntil(() -> "1.4".equals(text(again, R.id.tv_version)));
        // Among the commands the box heard is one with head 0x5A and command byte 0x13. The heard
        // list is copied into a plain list before the search.
        assertTrue(Arrays.asList(box.heard().toArray()).contains("5A 13"));
    }
}

/*
 * Checks the box protocol's byte framing directly against the app's command and report classes,
 * with no box or server. A command that fits one packet goes as head, command, 0x00 and its data.
 * A longer one goes as a 7-byte header holding the length, then parts of up to 17 bytes numbered
 * from 2, with the last part numbered 0xFF. Helpers build such packet lists by hand and feed them
 * through BaseDrugBoxReport the way the app takes in reports. The tests then read the assembled
 * bytes as device info and intake records.
 */
package com.pelnoro.healthy.drugbox;

import com.pelnoro.healthy.device.drugbox.ble.DrugCmdData;
import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;
import com.pelnoro.uniondrugbox.ble.cmd.BaseDrugBoxCmd;
import com.pelnoro.uniondrugbox.ble.cmd.GetBatteryCmd;
import com.pelnoro.uniondrugbox.ble.cmd.GetDrugRecordConfirmCmd;
import com.pelnoro.uniondrugbox.ble.cmd.PulseSwitchCmd;
import com.pelnoro.uniondrugbox.ble.cmd.SetDrugPlanCmd;
import com.pelnoro.uniondrugbox.ble.report.BaseDrugBoxReport;
import com.pelnoro.uniondrugbox.ble.report.DeviceInfoReport;
import com.pelnoro.uniondrugbox.ble.report.DeviceUpDrugRecordReport;
import com.pelnoro.uniondrugbox.ble.report.EatDrugRecord;
import com.pelnoro.uniondrugbox.plan.PlanData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The box protocol's framing: commands split into packets, reports put back together, and what reports carry. */
@RunWith(RobolectricTestRunner.class)
public class DrugBoxFramingTest {

    /**
     * Narrows each int to a byte, so 0xFF and 200 become negative bytes with the same bit pattern.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /**
     * A 3-byte head (head byte, command, part number) followed by data[from, to). For example,
     * from 0 to 17 gives a 20-byte packet.
     */
    private static byte[] packet(int head, int cmd, int sn, byte[] data, int from, int to) {
        byte[] p = new byte[3 + to - from];
        p[0] = (byte) head;
        p[1] = (byte) cmd;
        p[2] = (byte) sn;
        System.arraycopy(data, from, p, 3, to - from);
        return p;
    }

    /** Puts packets together the way the box's reports are taken in: a new report unless this one goes on. */
    private static BaseDrugBoxReport receive(List<byte[]> packets) {
        BaseDrugBoxReport report = null;
        for (byte[] p : packets) {
            BaseDrugBoxReport next = new BaseDrugBoxReport(p);
            // A packet starts a new report when there is none yet, when the current one is
            // complete, or when its command differs. Otherwise it is handed to appendValue with
            // its part number and data, even if it is a header.
            if (report == null || report.isValueComplete() || report.getCmd() != next.getCmd()) {
                report = next;
            } else {
                report.appendValue(next.getSn(), next.getData());
            }
        }
        return report;
    }

    /** A report split as the box sends it: header with the length, 17-byte parts numbered from 2, last 0xFF. */
    private static List<byte[]> split(int cmd, byte[] data) {
        List<byte[]> out = new ArrayList<>();
        // The length goes low byte first, so 40 bytes give 40, 0 and 4301 bytes give 0xCD, 0x10.
        // The 1 and 0 that follow are copied as the box sends them.
        out.add(bytes(0x5B, cmd, 1, data.length & 0xFF, data.length >> 8, 1, 0));
        // For 40 bytes the parts hold 17, 17 and 6 bytes, numbered 2, 3 and 0xFF.
        for (int from = 0, sn = 2; from < data.length; from += 17, sn++) {
            int to = Math.min(data.length, from + 17);
            out.add(packet(0x5B, cmd, to == data.length ? 0xFF : sn, data, from, to));
        }
        return out;
    }

    /**
     * Builds a 29-byte device info body. Bytes 0 to 2 feed the hardware version and build, 3 to 6
     * the device version text, 15 to 20 the serial and 21 to 28 the chip id. Bytes 7 to 14 stay
     * zero.
     */
    private static byte[] info(int serialFirst) {
        byte[] info = new byte[29];
        info[0] = 1;
        info[1] = 12;
        info[2] = (byte) 200;
        System.arraycopy("DB02".getBytes(), 0, info, 3, 4);
        System.arraycopy(bytes(serialFirst, 0x32, 0x54, 0x76, 0x98, 0x0A), 0, info, 15, 6);
        System.arraycopy(bytes(0xA1, 0xB2, 0x03, 0xD4, 0xE5, 0xF6, 0x07, 0x18), 0, info, 21, 8);
        return info;
    }

    @Test
    public void shortCommandsAreOnePacket() {
        assertArrayEquals(bytes(0x5A, 0x12, 0x00), new GetBatteryCmd().getBleBytes());
        assertArrayEquals(bytes(0x5A, 0x18, 0x00, 0x02), new PulseSwitchCmd(false).getBleBytes());
        // a confirmation is an answer, not a command: head 0x5B
        assertArrayEquals(bytes(0x5B, 0x0C, 0x00, 0x01), new GetDrugRecordConfirmCmd().getBleBytes());
        // A short command has no part list; it goes only as the single array from getBleBytes.
        assertFalse(new GetBatteryCmd().isPkgList());
    }

    @Test
    public void longCommandsAreHeaderPartsAndTail() {
        // 19 bytes: a full part numbered 2, then a 2-byte tail numbered 0xFF
        SetDrugPlanCmd plan = new SetDrugPlanCmd(Arrays.asList(
                new PlanData(1, 1, "A", "a", "1", "08:05", 1),
                new PlanData(2, 1, "B", "b", "2", "08:05", 1),
                new PlanData(3, 2, "C", "c", "1", "21:30", 300)), true);
        // A long command has no single-packet form, so getBleBytes is null and getBlePkgs holds
        // the parts.
        assertNull(plan.getBleBytes());
        List<byte[]> packets = plan.getBlePkgs();
        assertEquals(3, packets.size());
        // The header gives 19, 0 as the length of the data. The data starts with 0x01 for this
        // command, built with true; the one built with false below starts with 0x02.
        assertArrayEquals(bytes(0x5A, 0x07, 0x01, 19, 0, 0x01, 0x00), packets.get(0));
        // Each plan takes six bytes: the second and then the first PlanData number, the hour, the
        // minute, and the last number low byte first. So "08:05" gives 8, 5 and 300 gives 0x2C,
        // 0x01.
        assertArrayEquals(bytes(0x5A, 0x07, 0x02, 0x01, 1, 1, 8, 5, 1, 0, 1, 2, 8, 5, 1, 0, 2, 3, 21, 30), packets.get(1));
        assertArrayEquals(bytes(0x5A, 0x07, 0xFF, 0x2C, 0x01), packets.get(2));

        // a multiple of 17: the last full part is numbered 0xFF and no tail follows
        List<byte[]> even = new BaseDrugBoxCmd((byte) 0x07, true, new byte[34], false).getBlePkgs();
        assertEquals(3, even.size());
        assertEquals((byte) 0x02, even.get(1)[2]);
        assertEquals((byte) 0xFF, even.get(2)[2]);
        // 3 head bytes plus 17 data bytes.
        assertEquals(20, even.get(2).length);

        // today's plan with a time the box can't read: that plan is left out, the command still goes as parts
        List<byte[]> today = new SetDrugPlanCmd(Arrays.asList(new PlanData(4, 1, "D", "d", "1", "0830", 1)), false).getBlePkgs();
        // "0830" has no colon, so its plan is dropped and only the leading 0x02 is left. That
        // single byte still goes as a header plus one part.
        assertEquals(2, today.size());
        assertArrayEquals(bytes(0x5A, 0x07, 0x01, 1, 0, 0x01, 0x00), today.get(0));
        assertArrayEquals(bytes(0x5A, 0x07, 0xFF, 0x02), today.get(1));
    }

    @Test
    public void longRequestsAreNumberedPartsThatGoBackTogether() {
        byte[] data = new byte[40];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i + 1);
        }
        byte[][] whole = new byte[1][];
        // The anonymous subclass catches the assembled response. It stores it in an array because
        // the callback cannot assign a captured local.
        DrugCmdData request = new DrugCmdData("C8:47:8C:00:30:21", (byte) 0x07, true, data) {
            @Override
            protected void onRespValueComplete(DrugReportData report) {
                whole[0] = report.getData();
            }
        };
        List<byte[]> packets = request.getBlePkgs();
        assertEquals(3, packets.size());
        // put back together by the rules the app's own parts are read with: whole only after the last
        for (byte[] p : packets) {
            // Nothing is delivered until the last part, numbered 0xFF, has been fed back.
            assertNull(whole[0]);
            request.responseBytes(new DrugReportData(p));
        }
        // Only the first 40 bytes are compared, so any padding past the sent data does not matter.
        assertArrayEquals(data, Arrays.copyOf(whole[0], data.length));
    }

    @Test
    public void reportsAreReassembledInOrderOfTheirNumbers() {
        // 29 info bytes padded with zeros to 40, giving a header and parts of 17, 17 and 6 bytes.
        byte[] data = Arrays.copyOf(info(0x05), 40);
        List<byte[]> packets = split(0x04, data);
        assertEquals(4, packets.size());
        // part 3 arrives before part 2: it is held until its turn
        List<byte[]> swapped = new ArrayList<>(packets);
        swapped.set(1, packets.get(2));
        swapped.set(2, packets.get(1));
        // The header and part 3 alone do not complete the report.
        BaseDrugBoxReport partial = receive(swapped.subList(0, 2));
        assertFalse(partial.isValueComplete());
        BaseDrugBoxReport whole = receive(swapped);
        assertTrue(whole.isValueComplete());
        assertArrayEquals(data, Arrays.copyOf(whole.getData(), data.length));

        DeviceInfoReport info = new DeviceInfoReport(whole);
        // Info bytes 1 and 12 read as "1.12", and byte 200 reads as build 200.
        assertEquals("1.12", info.getHardwareVersion());
        assertEquals(Integer.valueOf(200), info.getHardwareBuildVersion());
        assertEquals("DB02", info.getDeviceSetVersion());
        // serial printed last byte first, every byte two digits
        assertEquals("0a9876543205", info.getDeviceSetNum());
        // The chip id is printed in byte order, two lowercase hex digits each, so 0x03 becomes
        // "03" and 0x07 becomes "07".
        assertEquals("a1b203d4e5f60718", info.getCpuId());
    }

    @Test
    public void aReportLongerThanOneGroupGoesOnInTheNextGroup() {
        // Parts numbered 2 to 0xFE are 253 parts of 17 bytes, which is 4301 bytes, the length in
        // the first header. The remaining 40 bytes follow as a second header and three parts.
        byte[] data = new byte[253 * 17 + 40];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        List<byte[]> packets = new ArrayList<>();
        packets.add(bytes(0x5B, 0x0C, 1, (253 * 17) & 0xFF, (253 * 17) >> 8, 1, 0));
        for (int sn = 2; sn <= 0xFE; sn++) {
            packets.add(packet(0x5B, 0x0C, sn, data, (sn - 2) * 17, (sn - 1) * 17));
        }
        // A second header with the same command. The final data equals all 4341 bytes, which holds
        // only if receive appended this header rather than starting a new report.
        packets.add(bytes(0x5B, 0x0C, 1, 40, 0, 1, 0));
        packets.add(packet(0x5B, 0x0C, 2, data, 253 * 17, 253 * 17 + 17));
        packets.add(packet(0x5B, 0x0C, 3, data, 253 * 17 + 17, 253 * 17 + 34));
        packets.add(packet(0x5B, 0x0C, 0xFF, data, 253 * 17 + 34, data.length));
        BaseDrugBoxReport report = receive(packets);
        assertTrue(report.isValueComplete());
        assertArrayEquals(data, report.getData());
    }

    @Test
    public void intakeRecordsAreNineBytesEach() throws Exception {
        Calendar at = Calendar.getInstance();
        at.set(2026, Calendar.MARCH, 5, 8, 7, 0);
        // Whole seconds, since the division by 1000 drops the milliseconds left unset on the
        // Calendar.
        long s = at.getTimeInMillis() / 1000;
        // Two 9-byte records. Each has three single bytes, then the time in seconds low byte
        // first, then a two-byte duration low byte first. So 30, 0 gives 30 and 0x2C, 0x01 gives
        // 300.
        byte[] data = bytes(2, 1, 1, (int) s, (int) (s >> 8), (int) (s >> 16), (int) (s >> 24), 30, 0,
                4, 2, 3, (int) s, (int) (s >> 8), (int) (s >> 16), (int) (s >> 24), 0x2C, 0x01);
        DeviceUpDrugRecordReport report = new DeviceUpDrugRecordReport(receive(split(0x0C, data)));
        assertEquals(2, report.getRecordList().size());
        EatDrugRecord inTime = report.getRecordList().get(0);
        EatDrugRecord late = report.getRecordList().get(1);
        assertEquals(30, inTime.getEatDuration());
        assertEquals(300, late.getEatDuration());
        JSONObject sent = inTime.getJSONObject();
        assertEquals(1, sent.getInt("sendId"));
        assertEquals(1, sent.getInt("groupId"));
        assertEquals(1, sent.getInt("status"));
        assertEquals("2026-3-5", sent.getString("planDate"));
        // Hour and minute are written without zero padding, so 8:07 becomes "8:7".
        assertEquals("8:7", sent.getString("executeTime"));
        assertEquals(2, late.getJSONObject().getInt("status"));
        assertEquals(3, late.getJSONObject().getInt("sendId"));
    }
}

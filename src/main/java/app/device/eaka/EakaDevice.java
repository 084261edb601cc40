/*
 * Drives one BLE meter that measures glucose, ketone and uric acid. Commands are hex frames built
 * by buildCommand from the device's machine code, a function code and a payload. Notifications are
 * fed byte by byte to an SN_ReceiveLib. Framed replies go through parseResponse, which switches on
 * the function code in byte 3 and reports states or readings through SnDeviceReceiver broadcasts
 * instead of returning them. Live readings and stored-history frames both end in emitResult, which
 * decodes the time and value and flags out-of-range results. History frames share receivedCount, a
 * record counter that restarts whenever frame 1 arrives.
 */
package app.device.eaka;

import lib.ble.core.base.BaseDevice;
import lib.ble.core.base.DeviceHost;
import lib.ble.core.util.HexUtils;

import com.sinocare.multicriteriasdk.bean.DeviceDetectionData;
import com.sinocare.multicriteriasdk.bean.SnDataEaka;
import com.sinocare.multicriteriasdk.entity.DataSources;
import com.sinocare.multicriteriasdk.entity.DeviceDetectionState;
import com.sinocare.multicriteriasdk.entity.SNDevice;
import com.sinocare.multicriteriasdk.entity.SampleType;
import com.sinocare.multicriteriasdk.entity.Unit;
import com.sinocare.multicriteriasdk.msg.SN_ReceiveLib;
import com.sinocare.multicriteriasdk.msg.SnDeviceReceiver;
import com.sinocare.multicriteriasdk.utils.TimerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static com.sinocare.multicriteriasdk.entity.DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_FAIL;
import static com.sinocare.multicriteriasdk.entity.DeviceDetectionState.DetectionStateEnum.STATE_CLEAN_HISTORY_DATA_SUCCESS;
import static com.sinocare.multicriteriasdk.entity.DeviceDetectionState.DetectionStateEnum.STATE_NO_HISTORY_DATA;
import static com.sinocare.multicriteriasdk.entity.DeviceDetectionState.DetectionStateEnum.STATE_NO_HISTORY_DATA_FAIL;
import static com.sinocare.multicriteriasdk.entity.DeviceDetectionState.DetectionStateEnum.STATE_SHUTDOWN;
import static com.sinocare.multicriteriasdk.entity.DeviceDetectionState.DetectionStateEnum.STATE_START_TEST;
import static com.sinocare.multicriteriasdk.entity.DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_FAI;
import static com.sinocare.multicriteriasdk.entity.DeviceDetectionState.DetectionStateEnum.STATE_TIME_SET_SUCCESS;

/**
 * 血糖、血酮、尿酸测试仪的通信协议处理
 */
public class EakaDevice extends BaseDevice {

    /**
     * The device this instance talks to. Its machine code goes into every command built here, and
     * its MAC into every emitted result.
     */
    public SNDevice device;
    /**
     * Byte-level parser created around this device. parseNotification pushes each notified byte
     * into it.
     */
    public SN_ReceiveLib receiver;

    public EakaDevice(DeviceHost host, SNDevice device) {
        super(host);
        this.device = device;
        receiver = new SN_ReceiveLib(this);
    }

    @Override
    public UUID[] getServiceUuids() {
        // The first entry is also the characteristic that writeData writes to.
        return new UUID[]{UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getNotifyUuids() {
        return new UUID[]{UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb")};
    }

    @Override
    public UUID[] getOptionalUuids() {
        return null;
    }

    @Override
    public void syncTime() {
        // Uses the phone's current clock; writeTime builds the frame.
        writeTime(System.currentTimeMillis());
    }

    @Override
    public void requestTestData() {
        // Uses function code 05, the same one setMeasurementMode uses, but with FF in the mode
        // position of the payload instead of 01 to 06.
        writeData(buildCommand(device.getMachineCode(), "05", "00FF0000"));
    }

    @Override
    public void writeData(Object cmd) {
        // cmd is taken as a hex string through toString and written as raw bytes to the first
        // service UUID.
        writeCommand(getServiceUuids()[0], HexUtils.hexToBytes(cmd.toString()));
    }

    @Override
    public DeviceDetectionData parseNotification(UUID uuid, byte[] data) {
        // Returns null for null data, or when no byte completes a result. As soon as the receiver
        // yields a result for some byte, that result is returned.
        if (data == null) return null;
        for (int i = 0; i < data.length; i++) {
            DeviceDetectionData result = receiver.receiveByte(data[i]);
            if (result != null) return result;
        }
        return null;
    }

    @Override
    public DeviceDetectionData parseResponse(byte[] data) {

        // Byte 3 holds the function code that picks the branch, and codes without a case do
        // nothing. Every branch reports through SnDeviceReceiver, so the caller always gets null.
        byte function = data[3];
        switch (function) {
            // 校时
            case (byte) 0x03:
                try {
                    // Answer to writeTime's function 03. Byte 4 equal to 1 reports success, 0
                    // reports failure, and any other value sends nothing. An exception, such as an
                    // index past the end of a short frame, ends the branch without sending
                    // anything.
                    int timeResult = data[4];
                    if (timeResult == 1) {
                        SnDeviceReceiver.sendState(AppContextHolder.getContext(), device, new DeviceDetectionState(STATE_TIME_SET_SUCCESS));
                    } else if (timeResult == 0) {
                        SnDeviceReceiver.sendState(AppContextHolder.getContext(), device, new DeviceDetectionState(STATE_TIME_SET_FAI));
                    }
                } catch (Exception ex) {

                }
                break;
            //获取历史数据
            case (byte) 0x02:
                try {
                    // Bytes 6 and 7 are the same current-frame and total-frame fields that
                    // parseRecords reads. 00 and 00 means no stored history, and FF and FF means
                    // the history request failed. Any other pair is a record frame.
                    int index = data[6] & 0xFF;
                    int count = data[7] & 0xFF;
                    if ((index == 0x00 && count == 0x00) || (index == 0xFF && count == 0xFF)) {
                        DeviceDetectionState result = null;
                        if (index == 0x00) {
                            result = new DeviceDetectionState(STATE_NO_HISTORY_DATA);
                        } else {
                            result = new DeviceDetectionState(STATE_NO_HISTORY_DATA_FAIL);
                        }
                        SnDeviceReceiver.sendState(AppContextHolder.getContext(), device, result);
                    } else {
                        parseRecords(data);
                    }
                } catch (Exception ex) {

                }
                break;
            case (byte) 0x08:
                try {
                    // Live reading: the mode comes from bytes 4-5 as four hex digits and the unit
                    // code from byte 17. Bytes 8 to 14 carry the date, time and the two value
                    // bytes that emitResult expects. The record value -1 marks the reading as
                    // live.
                    String measurementMode = HexUtils.bytesToHex(Arrays.copyOfRange(data, 4, 6));
                    String units = HexUtils.bytesToHex(Arrays.copyOfRange(data, 17, 18));
                    byte[] value = new byte[7];
                    System.arraycopy(data, 8, value, 0, value.length);
                    emitResult(value, measurementMode, -1, units);
                } catch (Exception ex) {

                }
                break;
            case (byte) 0x07:
                try {
                    // Function 07 reports that a test has started; no payload bytes are read.
                    SnDeviceReceiver.sendState(AppContextHolder.getContext(), device, new DeviceDetectionState(STATE_START_TEST));
                } catch (Exception ex) {

                }
                break;

            // 结束检测
            case (byte) 0x06:
                try {
                    // Function 06 reports that the device is shutting down.
                    SnDeviceReceiver.sendState(AppContextHolder.getContext(), device, new DeviceDetectionState(STATE_SHUTDOWN));
                } catch (Exception ex) {

                }
                break;
            case 0x05:
                try {
                    // The clear-history result sits at byte 6: 01 reports success, 00 reports
                    // failure, and any other value sends nothing.
                    byte clearHistoryResult = data[6];
                    if (clearHistoryResult == 0x01) {
                        SnDeviceReceiver.sendState(AppContextHolder.getContext(), device, new DeviceDetectionState(STATE_CLEAN_HISTORY_DATA_SUCCESS));
                    } else if (clearHistoryResult == 0x00) {
                        SnDeviceReceiver.sendState(AppContextHolder.getContext(), device, new DeviceDetectionState(STATE_CLEAN_HISTORY_DATA_FAIL));
                    }
                } catch (Exception ex) {

                }
                break;

        }
        return null;
    }

    @Override
    public void writeTime(long timestamp) {
        // Function 03 carries the time payload from TimerHelper. The device's reply is the 0x03
        // case in parseResponse.
        String command = buildCommand(device.getMachineCode(), "03", TimerHelper.getTimeCmd(timestamp));
        writeData(command);
    }

    /**
     * 设置测量模式
     */
    @Override
    public void setMeasurementMode(String testType) {
        // Each known type from 0001 to 0006 becomes a payload of that type followed by 0000, under
        // function 05. Any other value, null included, falls back to 0001, so exactly one frame is
        // always written.
        String commandString = null;
        if ("0001".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "05", "00010000");
        } else if ("0002".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "05", "00020000");
        } else if ("0003".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "05", "00030000");
        } else if ("0004".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "05", "00040000");
        } else if ("0005".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "05", "00050000");
        } else if ("0006".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "05", "00060000");
        } else {
            // 默认血糖
            commandString = buildCommand(device.getMachineCode(), "05", "00010000");
        }
        writeData(commandString);
    }

    /**
     * 选择测量模式
     */
    @Override
    public void selectMeasurement(String testType) {
        // Uses the same type mapping as setMeasurementMode, but under function 02 with the bare
        // type as payload. Unknown types, null included, fall back to 0001.
        String commandString = null;
        if ("0001".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "02", "0001");
        } else if ("0002".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "02", "0002");
        } else if ("0003".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "02", "0003");
        } else if ("0004".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "02", "0004");
        } else if ("0005".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "02", "0005");
        } else if ("0006".equals(testType)) {
            commandString = buildCommand(device.getMachineCode(), "02", "0006");
        } else {
            // 默认血糖
            commandString = buildCommand(device.getMachineCode(), "02", "0001");
        }
        writeData(commandString);
    }

    public final void parseRecords(byte[] bytes) {
        // Frame layout: bytes 4-5 hold the mode, byte 6 the current frame, byte 7 the total
        // frames, byte 8 the record count in this frame and byte 9 the unit code. 9-byte records
        // follow from byte 10.
        String measurementMode = HexUtils.bytesToHex(Arrays.copyOfRange(bytes, 4, 6));
        // 当前帧
        int currentFrame = bytes[6] & 0xFF;
        // 总帧数
        int totalFrame = bytes[7] & 0xFF;
        // 当前帧的意义取决于是否为最后一帧
        // 如果当前帧和总帧相等，则当前帧值表示最后一个测量记录的最后一帧，那么用它来计算当前记录位（当前记录表示第几个记录）
        // 如果当前帧和总帧不相等，则当前记录位0
        int currentRecord = 0;
        // 当前帧中的记录数
        int frameRecordCount = bytes[8] & 0xFF;
        String units = HexUtils.bytesToHex(Arrays.copyOfRange(bytes, 9, 10));
        int index = 10;
        if (currentFrame == 1) {
            // The first frame starts a new transfer, so the running count starts again.
            receivedCount = 0;
        }
        if (currentFrame == totalFrame) {
            // Assumes every earlier frame held 5 records. With 3 frames and 2 records in the last,
            // the total is (3 - 1) * 5 + 2 = 12. Earlier frames keep 0, which emitResult reports
            // as the total.
            currentRecord = (currentFrame - 1) * 5 + frameRecordCount;
        }

        List<byte[]> valueList = new ArrayList<byte[]>();
        // All records are copied before any is emitted. If the count is larger than the frame
        // holds, arraycopy throws and parseResponse catches it, so nothing from this frame is
        // sent.
        for (int i = 0; i < frameRecordCount; i++) {
            byte[] value = new byte[9];
            System.arraycopy(bytes, index, value, 0, value.length);
            index += value.length;

            valueList.add(value);
        }
        for (byte[] value : valueList) {
            // Incremented before emitResult, so each record is reported with its 1-based position
            // in the whole transfer.
            receivedCount++;
            emitResult(value, measurementMode, currentRecord, units);
        }
    }

    /**
     * This is a running count across all frames of one history transfer. It is reset on the first
     * frame of a transfer and when it reaches the total computed on the last frame.
     */
    public int receivedCount = 0;

    public final void emitResult(byte[] value, String measurementMode, int currentRecord, String units) {
        DeviceDetectionData result = new DeviceDetectionData();
        SnDataEaka testData = new SnDataEaka();
        testData.setMac(device.getMac());
        result.setSnDataEaka(testData);
        // 实时数据
        if (currentRecord == -1) {
            // currentRecord -1 marks a live reading, tagged with sources (2, 1, 1). History
            // records carry (3, position, total), and the total stays 0 until the last frame.
            DataSources dataSources = new DataSources(2, 1, 1);
            testData.setDataSources(dataSources);
        } else {
            DataSources dataSources = new DataSources(3, receivedCount, currentRecord);
            testData.setDataSources(dataSources);
        }

        // Restarts the count once a transfer's last record is emitted: with a total of 12, the
        // 12th record sets receivedCount back to 0. Live readings pass -1 and non-last frames pass
        // 0, and a count already raised to at least 1 never equals either.
        if (receivedCount == currentRecord) {
            receivedCount = 0;
        }
        // Record bytes 0-4 are the year offset from 2000, then month, day, hour and minute;
        // seconds are set to 0. Bytes 5 and 6 are the raw value pair, decoded below according to
        // the mode.
        long date = TimerHelper.getStartDate((value[0] & 0xFF) + 2000, value[1] & 0xFF, value[2] & 0xFF, value[3] & 0xFF, value[4] & 0xFF, 0);
        testData.setTestTime(date);
        byte[] measurementValue = new byte[2];
        System.arraycopy(value, 5, measurementValue, 0, 2);
        int data1 = measurementValue[0] & 0xFF;
        int data2 = measurementValue[1] & 0xFF;

        // The mode picks the measurement: 0001/0002 is glucose, 0003/0004 ketone and 0005/0006
        // uric acid. The sample type is set to the mode itself. An unknown mode sends a result
        // with time and MAC but no value.
        if ("0001".equals(measurementMode) || "0002".equals(measurementMode)) {
            float result2 = SN_ReceiveLib.toGlucoseValue(data1, data2);

            // The range flags are set from the unit code in the frame before the value is stored.
            checkGlucoseRange(testData, units, result2);
            testData.setGlucose(result2);
            Unit _units = new Unit(units);

            testData.setGlucoseUnit(_units);
            SampleType sampleType = null;
            if ("0001".equals(measurementMode)) {
                sampleType = new SampleType("0001");
            } else {
                sampleType = new SampleType("0002");
            }
            testData.setSampleType(sampleType);
        } else if ("0003".equals(measurementMode) || "0004".equals(measurementMode)) {
            float result2 = SN_ReceiveLib.toKetoneValue(data1, data2);

            checkKetoneRange(testData, units, result2);
            testData.setKetResult(result2);
            Unit _units = new Unit(units);
            testData.setKetResultUnit(_units);
            SampleType sampleType = null;
            if ("0003".equals(measurementMode)) {
                sampleType = new SampleType("0003");
            } else {
                sampleType = new SampleType("0004");
            }
            testData.setSampleType(sampleType);
        } else if ("0006".equals(measurementMode) || "0005".equals(measurementMode)) {
            float result2 = SN_ReceiveLib.toUricAcidValue(data1, data2);

            checkUaRange(testData, units, result2);
            testData.setUaResult(result2);
            // 尿酸单位固定
            Unit _units = null;
            // The stored uric-acid unit is code 11, while the range check above still uses the
            // frame's unit code.
            _units = new Unit("11");
            testData.setUaResultUnit(_units);
            SampleType sampleType = null;
            if ("0005".equals(measurementMode)) {
                sampleType = new SampleType("0005");
            } else {
                sampleType = new SampleType("0006");
            }
            testData.setSampleType(sampleType);
        }
        // The create time is taken when the result is built, apart from the measured test time set
        // above.
        result.setCreateTime(TimerHelper.getNowSystemTimeToSecond());
        SnDeviceReceiver.sendData(AppContextHolder.getContext(), device, result);
    }

    /**
     * 按单位判断尿酸结果是否过低或过高
     */
    public final void checkUaRange(SnDataEaka snDataEaka, String units, float result2) {
        // Code 11 uses bounds 181 and 1188. Code 55 divides both by 59.4, giving about 3.05 and
        // 20.0. Values exactly at a bound, and any other unit code, set no flag, and at most one
        // flag is ever set.
        if (units.equals("11")) {
            if (result2 < 181.0f) {
                snDataEaka.setLo(true);
            } else if (result2 > 1188.0f) {
                snDataEaka.setHI(true);
            }
        } else if (units.equals("55")) {
            if (result2 < 181.0f / 59.4f) {
                snDataEaka.setLo(true);
            } else if (result2 > 1188.0f / 59.4f) {
                snDataEaka.setHI(true);
            }
        }
    }

    /**
     * 按单位判断血糖结果是否过低或过高
     */
    public final void checkGlucoseRange(SnDataEaka snDataEaka, String units, float result) {
        // Code 00 flags values below 1.1 or above 33.3, and code 55 values below 20 or above 600.
        // Values at a bound, and other unit codes, set no flag.
        if (units.equals("00")) {
            if (result < 1.1) {
                snDataEaka.setLo(true);
            } else if (result > 33.3) {
                snDataEaka.setHI(true);
            }
        } else if (units.equals("55")) {
            if (result < 20.0f) {
                snDataEaka.setLo(true);
            } else if (result > 600.0f) {
                snDataEaka.setHI(true);
            }
        }
    }

    /**
     * 按单位判断血酮结果是否过低或过高
     */
    public final void checkKetoneRange(SnDataEaka snDataEaka, String units, float result) {
        // Code 00 flags values below 0.1 or above 6.0, and code 55 values below 1.0 or above 62.4.
        // Values at a bound, and other unit codes, set no flag.
        if (units.equals("00")) {
            if (result < 0.1) {
                snDataEaka.setLo(true);
            } else if (result > 6.0f) {
                snDataEaka.setHI(true);
            }
        } else if (units.equals("55")) {
            if (result < 1.0f) {
                snDataEaka.setLo(true);
            } else if (result > 62.4) {
                snDataEaka.setHI(true);
            }
        }
    }
}

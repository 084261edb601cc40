/*
 * Dispatches one frame from the drug box on its head byte and command byte. Replies from the box
 * become typed response objects. Requests from the box are answered by building a DrugCmdData and
 * writing it back through the DrugBoxData passed in.
 */
package com.pelnoro.healthy.device;

import com.pelnoro.healthy.device.data.DrugBoxData;
import com.pelnoro.healthy.device.drugbox.ble.DrugCmdData;
import com.pelnoro.healthy.device.drugbox.ble.DrugReportData;
import com.pelnoro.healthy.device.drugbox.ble.deviceRequest.BaseBleReq;
import com.pelnoro.healthy.device.drugbox.ble.deviceRequest.BleExceptionInfoReq;
import com.pelnoro.healthy.device.drugbox.ble.deviceRequest.BleUpdateDrugRecordReq;
import com.pelnoro.healthy.device.drugbox.ble.deviceRequest.BleUpdatePlusInfoReq;
import com.pelnoro.healthy.device.drugbox.ble.response.BleBatteryResp;
import com.pelnoro.healthy.device.drugbox.ble.response.BleCommonResp;
import com.pelnoro.healthy.device.drugbox.ble.response.BleDrugRecordResp;
import com.pelnoro.healthy.device.drugbox.ble.response.BleOperationRecordResp;
import com.pelnoro.healthy.device.drugbox.ble.response.BleOtherSetResp;
import com.pelnoro.healthy.device.drugbox.ble.response.BleUserBindInfoResp;
import com.pelnoro.healthy.device.drugbox.ble.response.DrugBleResp;
import com.pelnoro.healthy.device.drugbox.ble.response.DrugRespDeviceInfo;

public class DrugDataSyncParser {

    /**
     * Head 0x5B frames are handled as responses and 0x5A frames as requests from the device, each
     * answered through drugBoxData. Only command 0x04 under 0x5B produces a return value. Every
     * other command, and any other head, returns null. reportData must not be null.
     */
    public static DrugBleResp parserAndSync(DrugReportData reportData, DrugBoxData drugBoxData) {
        DrugBleResp result = null;
        if (reportData.head == 0x5B) {
            switch (reportData.cmd) {
                // These ten commands all share one response type, BleCommonResp, built from the
                // same frame.
                case 0x01:
                case 0x02:
                case 0x03:
                case 0x06:
                case 0x07:
                case 0x08:
                case 0x0D:
                case 0x0E:
                case 0x0F:
                case 0x10:
                    new BleCommonResp(reportData);
                    break;
                case 0x04:
                    // Parsed from the frame and returned to the caller, as the one typed result
                    // this method hands back.
                    result = new DrugRespDeviceInfo(reportData);
                    break;
                case 0x0C:
                    new BleDrugRecordResp(reportData);
                    break;
                case 0x11:
                    new BleOperationRecordResp(reportData);
                    break;
                case 0x12:
                    new BleBatteryResp(reportData);
                    break;
                case 0x14:
                    new BleOtherSetResp(reportData);
                    break;
                case 0x16:
                    new BleUserBindInfoResp(reportData);
                    break;


            }

        } else if (reportData.head == 0x5A) {
            // Each case parses the frame into its request type and writes a DrugCmdData with the
            // stored BLE MAC, the request's own command and false. Only the payload differs.
            switch (reportData.cmd) {
                case 0x09:
                    BaseBleReq cfm9Req = new BaseBleReq(reportData);
                    // Builds and sends the reply frame for the device request, keyed by the stored
                    // BLE MAC and echoing the request's command, with payload 0x01.
                    DrugCmdData drugCmdData = new DrugCmdData(
                            drugBoxData.getBleMac(), cfm9Req.getCmd(), false, new byte[]{0x01});
                    drugBoxData.writeBleCmdData(drugCmdData);
                    break;
                case 0x0A:
                    // The reply's payload is the plus index read from the request frame.
                    BleUpdatePlusInfoReq cmd10Req = new BleUpdatePlusInfoReq(reportData);
                    DrugCmdData plusCmdData = new DrugCmdData(
                            drugBoxData.getBleMac(), cmd10Req.getCmd(), false, cmd10Req.getPlusIndex());
                    drugBoxData.writeBleCmdData(plusCmdData);
                    break;
                case 0x0B:
                    // The reply's payload is the record index read from the request frame.
                    BleUpdateDrugRecordReq cmd11Req = new BleUpdateDrugRecordReq(reportData);
                    DrugCmdData recordCmdData = new DrugCmdData(
                            drugBoxData.getBleMac(), cmd11Req.getCmd(), false, cmd11Req.getRecordIndex());
                    drugBoxData.writeBleCmdData(recordCmdData);
                    break;
                case 0x15:
                    BleExceptionInfoReq exceptionInfoReq = new BleExceptionInfoReq(reportData);
                    // Answered with the fixed payload 0x01, the same as command 0x09.
                    DrugCmdData exceptionCmdData = new DrugCmdData(
                            drugBoxData.getBleMac(), exceptionInfoReq.getCmd(), false, new byte[]{0x01});
                    drugBoxData.writeBleCmdData(exceptionCmdData);
                    break;

            }
        }

        return result;
    }
}

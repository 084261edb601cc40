/*
 * Builds the outgoing BLE frames for one drug box command and collects its reply. The constructor
 * builds a single frame when params are null or at most 17 bytes, and a list of 20-byte frames
 * otherwise. Each frame holds a header byte, the command byte, a packet byte and up to 17 payload
 * bytes. Reply packets passed to responseBytes are merged into one DrugReportData, and
 * onRespValueComplete, which is empty here, runs once that data reports it is complete.
 */
package com.pelnoro.healthy.device.drugbox.ble;

import java.util.ArrayList;
import java.util.List;

public class DrugCmdData {

    public String bleMac;
    protected DrugReportData responseData;
    public byte cmd;
    private boolean isCmd;
    private List<byte[]> blePkgs;
    private byte[] bleBytes;

    public DrugCmdData(String bleMac, byte cmd, boolean isCmd, byte[] params) {
        this.bleMac = bleMac;
        this.cmd = cmd;
        this.isCmd = isCmd;
        if (params != null && params.length > 17){
            blePkgs = composeBlePkgs(params);
        }else {
            bleBytes = composeBleBytes(params);
        }
    }

    /**
     * 组装成发送给外设的包
     * [0]固定头： isCmd ?  0x5A : 0x5B
     * [1]命令/结果： 0x??，参考 BoxBleCmd
     * [2]分包数： 0 ─ 255（一般情况值小于2）
     * [3,n]负载数据:
     */
    private byte[] composeBleBytes(byte[] params){
        // Null or empty params give a bare 3-byte frame. Otherwise the frame is 20 bytes, and
        // since the constructor passes at most 17 params here, they fill indices 3 to 19.
        byte[] bytes = new byte[params != null && params.length != 0 ? 20 : 3];
        bytes[0] = (byte) (isCmd ? 0x5A : 0x5B);  //固定头
        bytes[1] = cmd;
        bytes[2] = 0;   //包数量
        if (params != null){
            for (int i = 3; i < (params.length + 3); i++) {
                bytes[i] = params[i - 3];
            }
        }
        return bytes;
    }

    private List<byte[]> composeBlePkgs(byte[] params) {
        List<byte[]> blePkgs = new ArrayList<>();
        // (length + 16) / 17 is the packet count rounded up. For example, 40 bytes give 3 packets
        // with packet bytes 2, 3 and 0xFF, and the last packet carries bytes 34 to 39 followed by
        // zero padding.
        for(int i = 0; i < (params.length + 16)/17; i++) {
            byte[] bytes = new byte[20];
            bytes[0] = (byte) (isCmd ? 0x5A : 0x5B);  //固定头
            bytes[1] = cmd;
            bytes[2] = (byte) (i == (params.length + 16)/17 - 1 ? 0xFF : i + 2);   //包序号：从 2 起，最后一包 0xFF
            for (int j = 3; j < bytes.length; j++) {
                int x = i * 17 + j - 3;
                if (x < params.length){
                    bytes[j] = params[x];
                }else {
                    bytes[j] = 0;
                }
            }
            blePkgs.add(bytes);
        }
        return blePkgs;
    }

    public boolean isPkgList(){
        return blePkgs != null && blePkgs.size() > 1;
    }

    public byte[] getBleBytes() {
        return bleBytes;
    }

    public List<byte[]> getBlePkgs() {
        return blePkgs;
    }

    /**
     * 响应
     */
    public void responseBytes(DrugReportData data){
        if (responseData == null){
            responseData = data;
        }else {
            responseData.appendValue(data.sn, data.getData());
        }
        if (responseData.isValueComplete()){
            onRespValueComplete(responseData);
        }
    }

    protected void onRespValueComplete(DrugReportData data) {
    }
}

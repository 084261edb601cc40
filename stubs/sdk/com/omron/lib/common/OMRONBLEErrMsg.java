/*
 * Stand-in for the Omron blood pressure monitor SDK (com.omron.lib), not served by any package
 * registry: the error handed to OmronBleCallBack.onFailure.
 */
package com.omron.lib.common;

public class OMRONBLEErrMsg {
    private final int errCode;
    private final String errMsg;

    public OMRONBLEErrMsg(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }
}

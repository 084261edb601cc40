// Stand-in for the DCloud uni-MP SDK (not served here): a result callback (code, extra data).
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int code, Object args);
}

// Stand-in for the DCloud uni-MP SDK (not served here): answers a mini program's event.
package io.dcloud.feature.sdk;

public interface DCUniMPJSCallback {
    void invoke(Object data);
}

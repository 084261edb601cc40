// Stand-in for czxing (not served here): a plain camera view holding its ScanBoxView. There is no
// camera and no decoder here, so nothing is ever reported to the ScanListener.
package me.devilsen.czxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScanView extends FrameLayout {
    private final ScanBoxView scanBox;
    private ScanListener scanListener;
    private boolean cameraOpen;
    private boolean scanning;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBox = new ScanBoxView(context);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScanBoxView getScanBox() {
        return scanBox;
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    public void openCamera() {
        cameraOpen = true;
    }

    public void closeCamera() {
        cameraOpen = false;
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void onDestroy() {
        scanning = false;
        cameraOpen = false;
        scanListener = null;
    }
}

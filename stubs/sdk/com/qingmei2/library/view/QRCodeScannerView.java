// Stand-in for qingmei2 QR scanner view (not served here): a plain camera view. There is no camera
// and no decoder here: startCamera() only asks the permission listener, and nothing is ever decoded.
package com.qingmei2.library.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeScannerView extends FrameLayout {
    private OnQRCodeScannerListener qrCodeReadListener;
    private OnCheckCameraPermissionListener permissionListener;
    private long autofocusInterval;
    private boolean cameraOn;

    public interface OnQRCodeScannerListener {
        void onDecodeFinish(String result, PointF[] points);
    }

    public interface OnCheckCameraPermissionListener {
        boolean onCheckCameraPermission();
    }

    public QRCodeScannerView(Context context) {
        this(context, null);
    }

    public QRCodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutofocusInterval(long intervalMillis) {
        autofocusInterval = intervalMillis;
    }

    public void setOnQRCodeReadListener(OnQRCodeScannerListener listener) {
        qrCodeReadListener = listener;
    }

    public void setOnCheckCameraPermissionListener(OnCheckCameraPermissionListener listener) {
        permissionListener = listener;
    }

    public void setBackCamera() {
    }

    public void startCamera() {
        cameraOn = permissionListener == null || permissionListener.onCheckCameraPermission();
    }

    public void stopCamera() {
        cameraOn = false;
    }
}

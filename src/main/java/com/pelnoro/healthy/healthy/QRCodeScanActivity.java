/*
 * Shows a camera QR scanner and opens the in-app web route with the scanned text when
 * WebUtil.isPelnoRoUrl accepts it. initViews sets the decode and permission listeners and selects
 * the back camera. onResume starts the camera and onPause stops it, which ties the camera to the
 * foreground. If the camera permission is missing, the permission listener asks for it, and
 * onRequestPermissionsResult starts the camera once it is granted.
 */
package com.pelnoro.healthy.healthy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.qingmei2.library.view.QRCodeScannerView;
import com.qingmei2.library.view.QRCoverView;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.util.WebUtil;

@LayoutInject(R.layout.activity_qrcode_scan)
public class QRCodeScanActivity extends BaseActivity {

    @ViewInject(R.id.scanner)
    QRCodeScannerView qrCodeScannerView;

    @ViewInject(R.id.cover)
    QRCoverView qrCoverView;

    /**
     * Request code that lets onRequestPermissionsResult pick out the camera request; results with
     * any other code are ignored there.
     */
    private final static int PERMISSION_REQUEST_CAMERA = 1;

    @Override
    protected void initViews() {
        super.initViews();
        // Autofocus runs every 2000 ms, that is, every two seconds.
        qrCodeScannerView.setAutofocusInterval(2000L);
        qrCodeScannerView.setOnQRCodeReadListener(new QRCodeScannerView.OnQRCodeScannerListener() {
            @Override
            public void onDecodeFinish(String result, PointF[] points) {
                System.out.println(result + "========");
                // Only results accepted by WebUtil.isPelnoRoUrl open the in-app web page. Any
                // other scanned text opens nothing.
                if (WebUtil.isPelnoRoUrl(result)) {
                    ARouter.getInstance().build("/Healthy/Web").withString("url", result).navigation();
                }
            }
        });
        qrCodeScannerView.setOnCheckCameraPermissionListener(new QRCodeScannerView.OnCheckCameraPermissionListener() {
            @Override
            public boolean onCheckCameraPermission() {
                // Returns true only when the CAMERA permission is already granted. Otherwise it
                // opens the system prompt and returns false, so the camera stays off until the
                // result arrives.
                if (ContextCompat.checkSelfPermission(QRCodeScanActivity.this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                ActivityCompat.requestPermissions(QRCodeScanActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
                return false;
            }
        });
        // The camera is chosen here, before onResume calls startCamera.
        qrCodeScannerView.setBackCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        qrCodeScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrCodeScannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            // An empty grantResults array means the prompt was cancelled, and the length check
            // avoids indexing into it. Only index 0 is read because only CAMERA was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                qrCodeScannerView.startCamera();
            }
        }
    }


    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void initViewObservers() {

    }

    @OnClick({R.id.close_btn})
    void onCloseClick() {
        // Finishing the activity leads to onPause, which stops the camera.
        finish();
    }
}

/*
 * Runs two decode paths, camera preview and album picture, and both feed one shared
 * MultiFormatReader on a background HandlerThread. Results come back to the main thread as
 * messages handled in handleMessage. The camera opens only when the preview surface exists and the
 * camera permission is granted. Either onResume, surfaceCreated or the permission result can
 * trigger that, and openCamera ignores repeat calls. Preview frames are asked for one at a time.
 * Each failed decode asks for the next frame, so a single frame is in flight at any moment, until
 * a code is found, and then the camera is closed and the activity finishes.
 */
package com.pelnoro.healthy.healthy.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmetro.appframework.LayoutInject;
import com.elmetro.appframework.OnClick;
import com.elmetro.appframework.ViewInject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelnoro.healthy.R;
import com.pelnoro.healthy.base.BaseActivity;
import com.pelnoro.healthy.healthy.constant.Constant;
import com.pelnoro.healthy.healthy.zxing.camera.BitmapLuminanceSource;
import com.pelnoro.healthy.healthy.zxing.decoding.DecodeFormatManager;
import com.pelnoro.healthy.util.WebUtil;
import com.pelnoro.healthy.widget.CustomToast;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * QR and bar code scanner (route /Healthy/QRCode). It decodes the camera preview, or a picture
 * chosen from the album, with zxing. The text found goes back to the caller as the extra
 * "qr_scan_result" with RESULT_OK; opened from the home page (isHome) with one of the app's own
 * links, it opens that link in the web page instead.
 */
@LayoutInject(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Message codes the decode thread sends to the main thread. 1 carries the decoded text, 2
     * re-arms the preview, and 3 reports an album picture with no code.
     */
    private static final int MSG_DECODE_SUCCEEDED = 1;
    private static final int MSG_DECODE_FAILED = 2;
    private static final int MSG_PICTURE_FAILED = 3;

    @ViewInject(R.id.capture_preview)
    SurfaceView previewView;

    private boolean isHome;
    private Camera camera;
    /**
     * Set by the surface callbacks. openCamera waits for it because setPreviewDisplay needs a
     * created surface.
     */
    private boolean surfaceReady;
    /**
     * The permission dialog pauses and resumes the activity. Without this flag, a refusal would
     * open the request again on every resume.
     */
    private boolean cameraPermissionDenied;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Shared by the preview and album paths. Its hints are set once in onCreate, and every use
     * goes through the synchronized decode method.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Limiting the reader to the formats of the three families keeps it from trying every
        // format zxing knows on each frame.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        formats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        // Started before super.onCreate, so decodeHandler exists before any later lifecycle step
        // can post to it.
        decodeThread = new HandlerThread("capture-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("扫一扫");
        // Read once here. onCodeFound uses it to choose between opening the link and returning a
        // result.
        isHome = getIntent().getBooleanExtra("isHome", false);
        // These callbacks drive surfaceReady and open or close the camera along with the surface.
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void initViewObservers() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!cameraPermissionDenied) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constant.REQ_PERM_CAMERA);
            }
        } else {
            // If the surface is not ready yet, openCamera returns, and surfaceCreated opens the
            // camera later.
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause so it is free while the activity is hidden.
        // onResume opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the decode looper when the activity is destroyed. Quitting drops work that is
        // queued but not yet started.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constant.REQ_PERM_CAMERA) {
            // An empty result array, which happens when the request is interrupted, is treated as
            // a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                cameraPermissionDenied = true;
                CustomToast.showToast(this, "请至权限中心打开本应用的相机访问权限");
            }
        }
    }

    @OnClick(R.id.capture_album_btn)
    void onAlbumClick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, Constant.CHOOSE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a URI, is ignored.
        if (requestCode == Constant.CHOOSE_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            decodePicture(data.getData());
        }
    }

    /**
     * Decodes the chosen picture off the main thread; the picture is read at most about 1000
     * pixels on its longer side.
     */
    private void decodePicture(final Uri uri) {
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass reads only the size. The stream is then opened again because
                    // the first read used it up.
                    options.inJustDecodeBounds = true;
                    InputStream in = getContentResolver().openInputStream(uri);
                    BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    int sample = 1;
                    // Halves until the longer side is at most 1000. For example, 4000x3000 gives
                    // sample 2 (2000), then 4 (1000), so it decodes at about 1000x750. An unknown
                    // size of -1 leaves sample at 1.
                    while (Math.max(options.outWidth, options.outHeight) / sample > 1000) {
                        sample *= 2;
                    }
                    options = new BitmapFactory.Options();
                    options.inSampleSize = sample;
                    in = getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                } catch (Exception e) {
                    // Any read failure leaves bitmap null, and that ends in the no-code toast.
                    e.printStackTrace();
                }
                String text = bitmap == null ? null : decode(new BitmapLuminanceSource(bitmap));
                if (text != null) {
                    handler.obtainMessage(MSG_DECODE_SUCCEEDED, text).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_PICTURE_FAILED);
                }
            }
        });
    }

    /**
     * Serialises use of the one shared reader. A ReaderException (no code found, checksum or
     * format error) becomes null, and reset clears the reader's state before the next attempt.
     */
    private synchronized String decode(LuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs on the main thread, so UI work and camera calls made here stay off the decode
        // thread.
        switch (msg.what) {
            case MSG_DECODE_SUCCEEDED:
                onCodeFound((String) msg.obj);
                break;
            case MSG_DECODE_FAILED:
                // A frame without a code leads straight to a request for the next frame. This loop
                // runs until a decode succeeds or the camera closes.
                requestPreviewFrame();
                break;
            case MSG_PICTURE_FAILED:
                CustomToast.showToast(this, "未识别到二维码/条码");
                break;
            default:
                break;
        }
    }

    private void onCodeFound(String text) {
        // Closing first stops any further preview frames from producing a second result.
        closeCamera();
        // When a home-page scan opens a link, no result is set, so the caller gets the default
        // cancelled result.
        if (isHome && WebUtil.isPelnoRoUrl(text)) {
            ARouter.getInstance().build("/Healthy/Web").withString("url", text).navigation();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(Constant.INTENT_EXTRA_KEY_QR_SCAN, text);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /* MARK 相机预览 */

    private void openCamera() {
        // Opens only once, and only when a surface is there to show the preview.
        if (camera != null || !surfaceReady) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera. Throwing here sends
            // that case to the same failure path.
            if (camera == null) {
                throw new RuntimeException("no camera");
            }
            // This rotates only the on-screen preview for portrait. The frame data stays
            // landscape, which is why onPreviewFrame rotates it.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous picture focus is set only when the camera lists it, and the camera
            // defaults are kept otherwise.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(previewView.getHolder());
            camera.startPreview();
            // Starts the frame loop with the first one-shot request.
            requestPreviewFrame();
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a half-opened camera so the next openCamera can try again.
            closeCamera();
            CustomToast.showToast(this, "摄像头打开失败");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestPreviewFrame() {
        if (camera != null) {
            // A one-shot callback fires for a single frame and then has to be set again.
            // MSG_DECODE_FAILED does that.
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * One preview frame (NV21, landscape) at a time: it is turned upright, since the screen is
     * portrait, and decoded on the decode thread; a frame without a code asks for the next.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Here, camera is the parameter passed in, not the field.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first width*height bytes are copied. They are the NV21 luminance plane,
                // and colour is ignored. Pixel (x, y) moves to row x, column height-1-y, a quarter
                // turn clockwise. With width 4 and height 2, pixel (0, 0) lands at index 1.
                byte[] rotated = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                // Width and height are swapped because the rotated image is height wide and width
                // tall.
                String text = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
                if (text != null) {
                    handler.obtainMessage(MSG_DECODE_SUCCEEDED, text).sendToTarget();
                } else {
                    handler.sendEmptyMessage(MSG_DECODE_FAILED);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Covers the case where onResume ran before the surface existed and so could not open the
        // camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview display cannot outlive its surface, so the camera closes with it.
        surfaceReady = false;
        closeCamera();
    }
}

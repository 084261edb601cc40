/*
 * Shared constants and mutable static flags kept in one class; the int codes and extra keys are
 * fixed, while the non-final static fields hold process-wide state that any caller can read or
 * overwrite.
 */
package com.pelnoro.healthy.healthy.constant;

import android.os.Build;

public class Constant {
    public static final int REQ_BAR_CODE = 11001;
    public static final int REQ_QR_CODE = 11002;
    public static final int REQ_PERM_CAMERA = 11003;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    public static final String INTENT_EXTRA_KEY_SN_CODE = "sn_code";

    public static final String RECEIVER_ACTION_FINISH = "99999";
    public static final int ABLUM_PERMISSIONS_REQUEST_CODE = 11004;
    public static final int CHOOSE_PHOTO = 11005;
    public static final int TAKE_PHOTO = 11006;

    /**
     * Evaluated once at class load: true on API 29 and above, since P is API 28.
     */
    public static boolean isAndroidQ = Build.VERSION.SDK_INT > Build.VERSION_CODES.P;

    public static int position = -1;

    public static int lastOffset = 0;

    public static int lastPosition = 0;
    public static boolean firstTimeShowMarketingDialog = true;

    public static boolean isUpdateCancel = false;

    public static boolean isBleScanShow = false;

    public static boolean showBubble = true;
    public static String CLIPBOARD_CONTENT = "";

}

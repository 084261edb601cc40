// Stand-in for qingmei2 QR scanner view (not served here): the frame drawn over the camera preview;
// here a plain, empty view.
package com.qingmei2.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class QRCoverView extends View {
    public QRCoverView(Context context) {
        this(context, null);
    }

    public QRCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

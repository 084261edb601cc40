package com.pelnoro.healthy.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images (black on white, square, size in pixels) drawn with ZXing.
 */
public class QrCodeUtil {

    /**
     * The QR code of the text, or null for empty text or text that cannot be encoded.
     */
    public static Bitmap createQRCode(String text, int size) {
        return encode(text, size, ErrorCorrectionLevel.M);
    }

    /**
     * The QR code with the logo drawn in its middle at a fifth of its width. The code is made with
     * the highest error correction so that it still reads under the logo.
     */
    public static Bitmap createQRCodeWithLogo(String text, int size, Bitmap logo) {
        Bitmap qrCode = encode(text, size, ErrorCorrectionLevel.H);
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        int logoSize = size / 5;
        int left = (size - logoSize) / 2;
        Canvas canvas = new Canvas(qrCode);
        canvas.drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        return qrCode;
    }

    private static Bitmap encode(String text, int size, ErrorCorrectionLevel level) {
        if (TextUtils.isEmpty(text) || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }
}

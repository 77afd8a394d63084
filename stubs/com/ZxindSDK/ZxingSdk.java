/* Stand-in for the maker's QR library (com.ZxindSDK): typed-in "scan" and real QR encoding with zxing. */
package com.ZxindSDK;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class ZxingSdk {
    private final Context mContext;

    public interface OnZxingResultListener {
        void result(String s);
    }

    private ZxingSdk(Context context) {
        mContext = context;
    }

    public static ZxingSdk getInstance(Context context) {
        return new ZxingSdk(context);
    }

    /** These machines have no camera: the scanned content is typed in instead. */
    public void startScanNoImg(boolean b, final OnZxingResultListener listener) {
        final EditText input = new EditText(mContext);
        input.setHint("输入扫描内容");
        input.setSingleLine(true);
        new AlertDialog.Builder(mContext)
                .setTitle("扫一扫")
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> listener.result(input.getText().toString()))
                .setNegativeButton("取消", null)
                .show();
    }

    public static Bitmap createQRCode(String text, int size, Bitmap logo) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        int logoSize = w / 5;
        int left = (w - logoSize) / 2;
        int top = (h - logoSize) / 2;
        new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        return bitmap;
    }
}

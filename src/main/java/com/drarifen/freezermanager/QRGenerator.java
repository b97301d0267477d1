/*
 * Builds a QR code bitmap that encodes a box number as decimal text, then stamps the same number
 * in black digits on a white square over the code's center. getQRCodeWithOverlay calls
 * generateQRCode and generateOverlay and combines their results on a new bitmap. The text size is
 * found by measuring the text at a base size and then scaling it.
 */
package com.drarifen.freezermanager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.HashMap;
import java.util.Map;

public class QRGenerator {
    private static final BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
    private static final int BORDER_BLOCK_COUNT = 4;
    private static final int QR_BLOCK_SIDE_COUNT = 21;
    private static final int MAX_BOX_ID = 999;
    private static final int IMAGE_SIZE = 1015;

    private QRGenerator() {
    }

    static Bitmap getQRCodeWithOverlay(int box) {
        // Only the upper bound is checked, and 999 itself is accepted.
        if (box > MAX_BOX_ID) throw new IllegalArgumentException("Box ID must be less than " + MAX_BOX_ID);

        Bitmap qrCode = generateQRCode(box);
        Bitmap overlay = generateOverlay(box);
        // Centers the overlay: with a 1015-pixel code and the 245-pixel overlay, dx = dy = (1015 -
        // 245) / 2 = 385.
        float dx = (qrCode.getWidth() - overlay.getWidth()) / 2f;
        float dy = (qrCode.getHeight() - overlay.getHeight()) / 2f;
        Bitmap result = Bitmap.createBitmap(qrCode.getWidth(), qrCode.getHeight(), qrCode.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(qrCode, 0, 0, null);
        canvas.drawBitmap(overlay, dx, dy, null);

        return result;
    }

    private static Bitmap generateQRCode(int box) {
        try {
            Map<EncodeHintType, Object> hintMap = new HashMap<>();
            // Level H is the highest QR error-correction level, which gives the most redundancy
            // for recovering modules hidden under the centered overlay.
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hintMap.put(EncodeHintType.MARGIN, BORDER_BLOCK_COUNT);

            return barcodeEncoder.encodeBitmap(String.valueOf(box), BarcodeFormat.QR_CODE, IMAGE_SIZE, IMAGE_SIZE, hintMap);
        } catch (WriterException e) {
            Log.e("QRGenerator", "generateQRCode: ", e);
        }
        // Reached only when encoding throws, and the caller then receives null.
        return null;
    }

    private static Bitmap generateOverlay(int box) {
        Bitmap overlay = Bitmap.createBitmap(245, 245, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.drawColor(Color.WHITE);

        String strBoxId = String.valueOf(box);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        // Fits the text into a 175-pixel square (245 minus 70), which leaves a white border around
        // the digits.
        setTextSizeForPixelSize(textPaint, canvas.getWidth() - 70, strBoxId);
        int xPos = canvas.getWidth() / 2;
        // ascent is negative and descent is positive, so subtracting their average centers the
        // glyphs vertically: ascent -150 and descent 40 give a baseline of 122 + 55 = 177.
        int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        canvas.drawText(strBoxId, xPos, yPos, textPaint);
        return overlay;
    }

    private static void setTextSizeForPixelSize(Paint paint, float width, String text) {
        final int BASE_TEXT_SIZE = 200;
        paint.setTextSize(BASE_TEXT_SIZE);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The smaller ratio wins, so the text fits in both directions: text measuring 220 by 145
        // at size 200, with a target of 175, gives ratios of about 0.80 and 1.21, so the size
        // becomes about 159.
        float widthRatio = width / bounds.width();
        float heightRatio = width / bounds.height();

        if (widthRatio < heightRatio) paint.setTextSize(BASE_TEXT_SIZE * widthRatio);
        else paint.setTextSize(BASE_TEXT_SIZE * heightRatio);
    }
}

/*
 * Encodes text as a QR code with ZXing and draws it into a black-and-white ARGB bitmap. When a
 * logo is given, it is drawn over the centre at a fifth of the code's width. The result is written
 * as a JPEG at quality 100. createQRImage returns true only when compression succeeds, and any
 * exception along the way is caught and gives false.
 */
package com.dorrobex.moduleTlPayPos;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {
    /**
     * 
     * @param data
     *            要转二维码的信息
     * @param width
     *            二维码图片的宽度
     * @param height
     *            二维码图片的高度
     * @param logo
     *            企业的logo
     * @param path
     *            保存图片的全路径
     * @return 是否生成并保存成功
     */
    public static boolean createQRImage(String data, int width, int height, Bitmap logo, String path) {
        try {
            // Null or empty data is refused before any encoding or file access.
            if (data == null || "".equals(data)) {
                return false;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error correction level, which lets the code still decode
            // when the centre logo covers some modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Sets a quiet zone of one module around the code, in place of ZXing's default.
            hints.put(EncodeHintType.MARGIN, 1);
            // 开始利用二维码数据创建Bitmap图片，分别设为白（0xFFFFFFFF）黑（0xFF000000）两色
            BitMatrix bitMatrix = null;
            // If encoding throws, bitMatrix stays null, and the first get below throws
            // NullPointerException. The outer catch turns that into false.
            try {
                bitMatrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, height, hints);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // Pixels are stored row by row. With width 200, point (3, 2) lands at index 2*200+3 =
            // 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because each row in the array is exactly width pixels long.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }

            // 以JPEG格式保存到指定路径
            try (FileOutputStream out = new FileOutputStream(path)) {
                // addLogo can return null, which gives false without compressing. The output file
                // has already been opened, and so created, at that point. The stream is closed by
                // try-with-resources either way.
                return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return false;

    }

    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        if (qrBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrBitmap;
        }

        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();

        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoBitmapWidth == 0 || logoBitmapHeight == 0) {
            return qrBitmap;
        }

        // The 1.0f keeps the division in floating point. A 500 px code and a 200 px logo give
        // 500/5/200 = 0.5, so the logo is drawn 100 px wide. The height is scaled by the same
        // factor, so the logo keeps its aspect ratio.
        float scaleFactor = qrBitmapWidth * 1.0f / 5 / logoBitmapWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // The scale pivots on the bitmap centre, and the logo is drawn centred in unscaled
            // coordinates, so it stays centred after shrinking.
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoBitmapWidth) / 2, (qrBitmapHeight - logoBitmapHeight) / 2, null);
            canvas.save();
            canvas.restore();

        } catch (Exception e) {
            // A failure while drawing yields null, which createQRImage reports as false.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}

package com.dorrobex.moduleTlPayPos.lkl.data;

import android.graphics.Bitmap;

/**
 * A bitmap to print and the size to print it at. A size left unset (0) is the bitmap's own.
 */
public class PrinterBitmap {
    private Bitmap bitmap;
    private int width;
    private int height;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return width > 0 || bitmap == null ? width : bitmap.getWidth();
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height > 0 || bitmap == null ? height : bitmap.getHeight();
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

/*
 * Holds one item to draw on a receipt page, either a text layout or a bitmap.
 * VectorPrinting.createBitmap shifts right by x to draw it, then shifts back and moves down by y,
 * so y is the gap to the next item, not a position.
 */
package com.telravik.pos.pay.sdk.printer;

import android.graphics.Bitmap;
import android.text.StaticLayout;

public class Container {
    public StaticLayout layout;
    public Bitmap bitmap;
    public int x;
    public int y;

    public Container(Bitmap bitmap, int x, int y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }

    public Container(StaticLayout layout, int x, int y) {
        this.layout = layout;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Container{" +
                "layout=" + (layout == null ? "null" : layout.getLineCount()) +
                ", bitmap=" + (bitmap == null ? "null" : "[" + bitmap.getWidth() + "," + bitmap.getHeight() + "]") +
                ", x=" + x +
                ", y=" + y +
                '}';
    }
}

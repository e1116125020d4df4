/*
 * Lists the supported bitmap color depths, each carrying its bits per pixel through getValue.
 */
package com.dorrobex.moduleTlPayPos;

public enum BitmapFormat {
    BITMAP_8_BIT_COLOR(8),
    BITMAP_24_BIT_COLOR(24);
    private int value = 0 ;
    BitmapFormat(int value) {
        this.value = value ;
    }
    public int getValue() {
        return value;
    }


}

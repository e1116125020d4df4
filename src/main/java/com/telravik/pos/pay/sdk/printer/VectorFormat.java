/*
 * Bundles text size, extra line spacing, bold and alignment for one printed line. Every
 * constructor chains to the four-argument one, filling any value it omits with
 * LineConstant.DEFAULT_SIZE, LineConstant.DEFAULT_LINE_SPACE, not bold and ALIGN_NORMAL. The
 * fields are public and the setters return this, so an instance can be built by chaining calls.
 */
package com.telravik.pos.pay.sdk.printer;

import android.text.Layout;

import com.telravik.pos.pay.sdk.printer.line.LineConstant;

import java.io.Serializable;

/**
 * <pre>
 *      desc   : 打印格式实体类，封装：大小、加粗、行间距、对齐方式。
 * </pre>
 */
public class VectorFormat implements Serializable {
    /**
     * Used by VectorPrinting.createTextPaint as the TextPaint text size in pixels.
     */
    public int size;
    /**
     * Extra pixels added to each line by StaticLayout, with a spacing multiplier of 1.
     */
    public int lineSpace;
    public boolean isBold;
    public Layout.Alignment alignment;

    public VectorFormat() {
        this(LineConstant.DEFAULT_SIZE, LineConstant.DEFAULT_LINE_SPACE,
                false, Layout.Alignment.ALIGN_NORMAL);
    }

    public VectorFormat(Layout.Alignment alignment) {
        this(LineConstant.DEFAULT_SIZE, LineConstant.DEFAULT_LINE_SPACE,
                false, alignment);
    }

    public VectorFormat(int size) {
        this(size, LineConstant.DEFAULT_LINE_SPACE, false,
                Layout.Alignment.ALIGN_NORMAL);
    }

    public VectorFormat(int size, boolean isBold) {
        this(size, LineConstant.DEFAULT_LINE_SPACE, isBold,
                Layout.Alignment.ALIGN_NORMAL);
    }

    public VectorFormat(int size, boolean isBold, Layout.Alignment alignment) {
        this(size, LineConstant.DEFAULT_LINE_SPACE, isBold, alignment);
    }

    public VectorFormat(int size, Layout.Alignment alignment) {
        this(size, LineConstant.DEFAULT_LINE_SPACE, false, alignment);
    }

    public VectorFormat(boolean isBold) {
        this(LineConstant.DEFAULT_SIZE, LineConstant.DEFAULT_LINE_SPACE, isBold,
                Layout.Alignment.ALIGN_NORMAL);
    }

    /**
     * Copies all four fields, so later setter calls on either object leave the other as it was;
     * format must not be null.
     */
    public VectorFormat(VectorFormat format) {
        this(format.size, format.lineSpace, format.isBold,
                format.alignment);
    }

    public VectorFormat(int size, int lineSpace, boolean isBold,
                        Layout.Alignment alignment) {
        this.size = size;
        this.lineSpace = lineSpace;
        this.isBold = isBold;
        this.alignment = alignment;
    }

    /**
     * Changes this object in place, so any line sharing the same instance sees the change.
     */
    public VectorFormat setSize(int size) {
        this.size = size;
        return this;
    }

    public VectorFormat setLineSpace(int lineSpace) {
        this.lineSpace = lineSpace;
        return this;
    }

    public VectorFormat setBold(boolean bold) {
        isBold = bold;
        return this;
    }

    public VectorFormat setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

}

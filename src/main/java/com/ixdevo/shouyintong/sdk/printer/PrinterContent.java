/*
 * Builds a list of print lines, each stamped with the bold, size and alignment in force when it
 * was added, and turns the list into JSON with Gson. The style setters affect only lines added
 * after them, so the order of calls decides how each line is printed.
 */
package com.ixdevo.shouyintong.sdk.printer;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印内容: 每行带上当前的加粗、字号(0小 1中 2大)、对齐(0左 1中 2右);
 * toString() 为发给收银通的JSON数组 [{text|bitmap(Base64 PNG), bold, size, align}]
 */
public class PrinterContent {

    private boolean bold;
    /**
     * Starts at 1 while bold starts false and align starts 0. Lines added before any setter are
     * therefore normal weight, middle size and left-aligned.
     */
    private int size = 1;
    private int align;
    private final List<Line> lines = new ArrayList<>();

    /**
     * Exactly one of text and bitmap is filled per line. The other stays null, and Gson leaves
     * null fields out by default.
     */
    private static class Line {
        String text;
        String bitmap;
        boolean bold;
        int size;
        int align;
    }

    public void bold() {
        bold = true;
    }

    public void cancelBold() {
        bold = false;
    }

    public void setFontSize(int size) {
        // No range check: values outside 0..2 are stored and sent as given.
        this.size = size;
    }

    public void setAlignment(int align) {
        this.align = align;
    }

    public void printlnText(String text) {
        add().text = text;
    }

    public void printBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the encoded image on a single line, with no inserted line breaks inside
        // the JSON string.
        add().bitmap = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Copies the current style into a new line and appends it before the caller fills in text or
     * bitmap.
     */
    private Line add() {
        Line line = new Line();
        line.bold = bold;
        line.size = size;
        line.align = align;
        lines.add(line);
        return line;
    }

    @Override
    public String toString() {
        // A new Gson is created on each call. With no lines added, the result is an empty JSON
        // array.
        return new Gson().toJson(lines);
    }
}

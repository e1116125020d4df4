/*
 * Renders a list of Line items into page bitmaps. Each Line adds its Containers through addLine
 * and returns its height, and a page is cut whenever the running height passes
 * LineConstant.PAPER_HEIGHT. Paper width and typefaces are static and shared by every caller, so
 * init and the typeface field change all later output.
 */
package com.telravik.pos.pay.sdk.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.telravik.pos.pay.sdk.printer.line.Line;
import com.telravik.pos.pay.sdk.printer.line.LineConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *      desc   : 矢量打印服务。
 * </pre>
 */
public class VectorPrinting {
    /**
     * Created on the first getInstance call and then reused; contexts passed on later calls are
     * ignored.
     */
    private static VectorPrinting vectorPrinting;

    private Context mContext;

    private static int PAPER_WIDTH = LineConstant.PAPER_WIDTH;

    /**
     * Set by DgApi.print with a typeface. While it is null, text paints take the typefaces of init.
     */
    public static Typeface typeface;

    private static final String PRINT_IMG_PATH = "";

    private static Typeface BOLD_TYPEFACE = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    private static Typeface REGULAR_TYPEFACE = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

    private VectorPrinting(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public static VectorPrinting getInstance(Context context) {
        if (vectorPrinting == null) {
            vectorPrinting = new VectorPrinting(context);
        }
        return vectorPrinting;
    }

    public static void init(int paperWidth) {
        PAPER_WIDTH = paperWidth;
    }

    public static void init(int paperWidth, Typeface regularTypeface, Typeface boldTypeface) {
        REGULAR_TYPEFACE = regularTypeface;
        BOLD_TYPEFACE = boldTypeface;
        PAPER_WIDTH = paperWidth;
    }

    /**
     * A width of -1 makes this throw, so createBitmap fails until init sets a real width.
     */
    public static int getPaperWidth() {
        if (PAPER_WIDTH == -1) {
            throw new IllegalStateException("Failed to get terminal type to set paper width.");
        }
        return PAPER_WIDTH;
    }

    public static StaticLayout buildStaticLayout(String text, VectorFormat vectorFormat, int width, TextPaint paint) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(vectorFormat.alignment)
                    .setLineSpacing(vectorFormat.lineSpace, 1)
                    .build();
        }
        // Below API 23 the older constructor is used, with the same alignment, a spacing
        // multiplier of 1, lineSpace added per line, and includePad false.
        return new StaticLayout(text, paint, width, vectorFormat.alignment, 1, vectorFormat.lineSpace, false);
    }

    /**
     * 创建文本画笔（不抗锯齿）
     */
    public static TextPaint createTextPaint(VectorFormat vectorFormat) {
        TextPaint textPaint = new TextPaint();
        // Anti-aliasing is off so glyph edges get no gray pixels, and setTextScaleX(0.8F) draws
        // glyphs at 80% width.
        textPaint.setAntiAlias(false);
        textPaint.setSubpixelText(true);
        textPaint.setLinearText(false);
        textPaint.setTextScaleX(0.8F);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        } else {
            // The typefaces of init, bold or regular as the line asks.
            textPaint.setTypeface(vectorFormat.isBold ? BOLD_TYPEFACE : REGULAR_TYPEFACE);
        }
        // A global typeface has no bold variant chosen, so bold lines get synthetic bold; without
        // one, bold comes from BOLD_TYPEFACE instead.
        if (vectorFormat.isBold && typeface != null) {
            textPaint.setFakeBoldText(true);
        }
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(vectorFormat.size);
        return textPaint;
    }

    public List<Bitmap> createBitmap(List<Line> content) {
        // Null input gives null, and an empty list gives an empty list since the loop never runs.
        if (content == null) {
            return null;
        }
        List<Bitmap> bitmapList = new ArrayList<>();
        int lineNum = content.size();
        int height = 0;
        List<Container> vcList = new ArrayList<>();
        // 累计高度超过300或到最后一行时生成一张图片
        for (int i = 0; i < lineNum; i++) {
            Line line = content.get(i);
            height += line.addLine(vcList);
            // The check runs after the line is added, so a page keeps lines until the total first
            // passes PAPER_HEIGHT and may end up taller than that; the last line always closes a
            // page.
            if (height > LineConstant.PAPER_HEIGHT || i == lineNum - 1) {
                // Drops one default line space from the total height. The result must stay above
                // 0, since Bitmap.createBitmap rejects a zero or negative height.
                int realHeight = height - LineConstant.DEFAULT_LINE_SPACE;
                Canvas canvas = new Canvas();
                Bitmap bitmap = Bitmap.createBitmap(getPaperWidth(), realHeight, Bitmap.Config
                        .ARGB_8888);
                canvas.setBitmap(bitmap);
                canvas.drawColor(Color.WHITE);
                Paint paint = new TextPaint();
                paint.setAntiAlias(false);
                paint.setColor(Color.BLACK);

                final int len = vcList.size();
                for (int j = 0; j < len; j++) {
                    Container vc = vcList.get(j);
                    // Shifts right by x to draw at the origin, then shifts back and down by y; the
                    // translation is never reset within a page, so items stack downwards.
                    canvas.translate(vc.x, 0);
                    if (vc.layout != null) {
                        vc.layout.draw(canvas);
                    } else if (vc.bitmap != null) {
                        canvas.drawBitmap(vc.bitmap, 0, 0, paint);
                    }
                    canvas.translate(-vc.x, vc.y);
                }
                bitmapList.add(bitmap);
                height = 0;
                vcList.clear();
            }
        }
        vcList.clear();
        return bitmapList;
    }

}

/*
 * Prints text centred between two dashed segments, as a titled separator. addLine measures the
 * text and lays it out no wider than the paper. When the text fits on one line with more than 20
 * units free on each side, it adds a left dash bitmap, the text and a right dash bitmap; otherwise
 * it adds only the text. The row height is the layout height plus the line space.
 */
package com.telravik.pos.pay.sdk.printer.line;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.telravik.pos.pay.sdk.printer.Container;
import com.telravik.pos.pay.sdk.printer.VectorFormat;
import com.telravik.pos.pay.sdk.printer.VectorPrinting;

import java.util.List;

public class TextDivisionLine extends VectorLine {
	private String text;
	private VectorFormat format;
	
	public TextDivisionLine(String text, VectorFormat format) {
		this.text = text;
		this.format = format;
		// Sets centring on the caller's format object itself, so a format shared with other lines
		// changes for them as well.
		format.setAlignment(Layout.Alignment.ALIGN_CENTER);
	}
	
	public TextDivisionLine(String text) {
		this(text, new VectorFormat());
	}

	@Override
	public boolean isEmpty() {
		return TextUtils.isEmpty(text);
	}

	@Override
	public int addLine(List<Container> list) {
		if (!isEmpty()) {
			TextPaint paint = VectorPrinting.createTextPaint(format);
			float width_float = paint.measureText(text);
			// The width is capped at the paper width, so longer text wraps instead of overflowing.
			float line_width = (width_float >= VectorPrinting.getPaperWidth() ? VectorPrinting.getPaperWidth() : width_float);
			StaticLayout sl = VectorPrinting.buildStaticLayout(text, format,(int) Math.ceil(line_width),paint);
			// The side margins are equal; for example, 200-wide text on 384 paper leaves 92 on
			// each side.
			int offset_w = (VectorPrinting.getPaperWidth() - sl.getWidth()) / 2;
			int height = sl.getHeight() + format.lineSpace;
			// Dashes on both sides only when the text fits on one line with room left
			if (sl.getLineCount() <= 1 && offset_w > 20) {
				// Only the last container of the row carries the height; the earlier ones pass 0.
				list.add(new Container(addDivision(offset_w, height), 0, 0));
				list.add(new Container(sl, offset_w, 0));
				list.add(new Container(addDivision(offset_w, height), VectorPrinting.getPaperWidth() - offset_w, height));
			} else 	{
				list.add(new Container(sl, offset_w, height));
			}
			return height;
		}
		return 0;
	}
	
	/**
	 * The stroke is drawn across the full paper width, but the bitmap is only width wide, so the
	 * stroke is clipped to the segment. Dashes are 10 on and 10 off at the default rule thickness.
	 */
	public Bitmap addDivision(int width ,int height) {
		Canvas mCanvas = new Canvas();
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(bmp);
		TextPaint mTextPaint = new TextPaint();
		mTextPaint.setStrokeWidth(LineConstant.DEVISION_DEFAULT_THICKNESS);
		mTextPaint.setPathEffect(new DashPathEffect(new float[] { 10, 10}, 0));
		mCanvas.drawLine(0, height / 2, VectorPrinting.getPaperWidth(), height / 2 , mTextPaint);
		return bmp;		
	}
}

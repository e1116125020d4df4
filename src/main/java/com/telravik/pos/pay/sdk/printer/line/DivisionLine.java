/*
 * Draws a horizontal rule, solid or dashed, across the full paper width and appends it as a bitmap
 * container at x 0. The bitmap is as tall as the row and the stroke sits at its vertical middle.
 * isEmpty is never true, so the row always takes its full height.
 */
package com.telravik.pos.pay.sdk.printer.line;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.text.TextPaint;

import com.telravik.pos.pay.sdk.printer.Container;
import com.telravik.pos.pay.sdk.printer.VectorPrinting;

import java.util.List;

public class DivisionLine extends VectorLine {
	private int height;
	private int thickness;
	private boolean isReal;
	
	public DivisionLine(int height, int thickness, boolean isReal) {
		this.thickness = thickness;
		this.height = height;
		this.isReal = isReal;
	}
	
	public DivisionLine(int thickness, boolean isReal) {
		// Row height is the default 10 plus the stroke thickness, so a 2-wide rule takes 12.
		this(LineConstant.DEVISION_DEFAULT_HEIGHT + thickness, thickness, isReal);
	}

	public DivisionLine(int thickness) {
		this(LineConstant.DEVISION_DEFAULT_HEIGHT + thickness, thickness, false);
	}
	
	public DivisionLine(boolean isReal) {
		this(LineConstant.DEVISION_DEFAULT_HEIGHT + LineConstant.DEVISION_DEFAULT_THICKNESS
				, LineConstant.DEVISION_DEFAULT_THICKNESS, isReal);
	}
	
	public DivisionLine() {
		this(LineConstant.DEVISION_DEFAULT_THICKNESS);
	}
	
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public int addLine(List<Container> list) {
			Canvas mCanvas = new Canvas();
			Bitmap bitmap = Bitmap.createBitmap(VectorPrinting.getPaperWidth(), height, Bitmap.Config.ARGB_8888);
			mCanvas.setBitmap(bitmap);
			TextPaint paint = new TextPaint();
			if (!isReal)
				paint.setPathEffect(new DashPathEffect(new float[] { 10, 5}, 0));
			paint.setStrokeWidth(thickness);
			// height / 2 uses integer division to put the stroke in the middle of the bitmap.
			mCanvas.drawLine(0, height / 2, VectorPrinting.getPaperWidth(), height / 2 , paint);
			list.add(new Container(bitmap, 0, height));
			return height;
	}

}

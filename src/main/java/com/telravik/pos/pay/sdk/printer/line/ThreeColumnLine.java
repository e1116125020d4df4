/*
 * Prints three text columns side by side. By default the paper is split 3:2:3, with the left
 * column start-aligned and the other two end-aligned. Setters can change the widths, and addLine
 * rescales them to fill the paper before laying out each column with one shared paint. The row
 * height is the tallest column plus the left format's line space.
 */
package com.telravik.pos.pay.sdk.printer.line;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.telravik.pos.pay.sdk.printer.Container;
import com.telravik.pos.pay.sdk.printer.VectorFormat;
import com.telravik.pos.pay.sdk.printer.VectorPrinting;

import java.util.List;

public class ThreeColumnLine extends VectorLine {
	private String left;
	private String middle;
	private String right;
	private VectorFormat leftFormat;
	private VectorFormat middleFormat;
	private VectorFormat rightFormat;
	private int leftWidth;
	private int middleWidth;
	private int rightWidth;

	public ThreeColumnLine(String left, String middle, String right) {
		this.left = left;
		this.middle = middle;
		this.right = right;
		leftFormat = new VectorFormat().setAlignment(Layout.Alignment.ALIGN_NORMAL);
		middleFormat = new VectorFormat().setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		rightFormat = new VectorFormat().setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		// With 384 paper this gives 144, 96 and 144; the right column takes the remainder so
		// rounding leaves no gap.
		leftWidth = VectorPrinting.getPaperWidth() * 3 / 8;
		middleWidth = VectorPrinting.getPaperWidth() * 2 / 8;
		rightWidth = VectorPrinting.getPaperWidth() - leftWidth - middleWidth;
	}

	public ThreeColumnLine setLeftWidth(int leftWidth) {
		this.leftWidth = leftWidth;
		return this;
	}

	public ThreeColumnLine setMiddleWidth(int middleWidth) {
		this.middleWidth = middleWidth;
		return this;
	}

	public ThreeColumnLine setRightWidth(int rightWidth) {
		this.rightWidth = rightWidth;
		return this;
	}

	@Override
	public boolean isEmpty() {
		// A row whose middle and right are both empty is skipped even if the left column has text.
		return TextUtils.isEmpty(right) && TextUtils.isEmpty(middle);
	}

	@Override
	public int addLine(List<Container> list) {
		if (!isEmpty()) {
			// Scale the column widths so that together they fill the paper
			if (leftWidth + middleWidth + rightWidth != VectorPrinting.getPaperWidth()) {
				// For example, widths 100, 100 and 100 on 384 paper give a scale of 1.28, so left
				// and middle become 128 and right takes the remaining 128. The int casts truncate,
				// and the scaled values are stored, so later calls skip this step.
				float scale = (float) VectorPrinting.getPaperWidth() / (leftWidth + middleWidth + rightWidth);
				leftWidth *= scale;
				middleWidth *= scale;
				rightWidth = VectorPrinting.getPaperWidth() - leftWidth - middleWidth;
			}
			// All three columns are measured with the paint built from leftFormat.
			TextPaint paint = VectorPrinting.createTextPaint(leftFormat);
			StaticLayout left_sl = VectorPrinting.buildStaticLayout(left, leftFormat, leftWidth,paint);
			StaticLayout middle_sl = VectorPrinting.buildStaticLayout(middle, middleFormat, middleWidth,paint);
			StaticLayout right_sl = VectorPrinting.buildStaticLayout(right, rightFormat, rightWidth,paint);
			int line_height = Math.max(Math.max(left_sl.getHeight(), middle_sl.getHeight()), right_sl.getHeight()) + leftFormat.lineSpace;
			list.add(new Container(left_sl, 0, 0));
			list.add(new Container(middle_sl, leftWidth,  0));
			// Only the last container carries the row height; the first two pass 0, so the three
			// columns share one row.
			list.add(new Container(right_sl, leftWidth + middleWidth, line_height));
			return line_height;
		}
		return 0;
	}

}

/*
 * Prints a left text followed by a right text in one of three placements. If the right text fits
 * on one line in the space after the left text's last line, it continues that line. If the left
 * text wraps or leaves less room than it used, the right text moves below it, indented by
 * TWOCOL_DEFAULT_OFFSET. Otherwise the two are laid out side by side. The returned height depends
 * on which case applied.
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

public class TwoColumnLine extends VectorLine {
	private String left;
	private String right;
	private VectorFormat leftFormat;
	private VectorFormat rightFormat;
	
	public TwoColumnLine(String left, VectorFormat leftFormat ,String right, VectorFormat rightFormat) {
		this.left = left;
		this.leftFormat = leftFormat;
		this.right = right;
		this.rightFormat = rightFormat;
	}
	
	public TwoColumnLine(String left, String right, VectorFormat rightFormat) {
		this(left, new VectorFormat(), right, rightFormat);
	}
	
	public TwoColumnLine(String left, String right) {
		this(left, new VectorFormat(), right, new VectorFormat(Layout.Alignment.ALIGN_NORMAL));
	}

	@Override
	public boolean isEmpty() {
		// Only the right text decides emptiness: a row with an empty right text is skipped even if
		// the left has text.
		return TextUtils.isEmpty(right);
	}

	@Override
	public int addLine(List<Container> list) {
		if (!isEmpty()) {
			StaticLayout left_sl = null;
			StaticLayout right_sl = null;
			int height = 0;
			int leftMarginTop = 0;
			int left_line_width = 0;
			// The larger line space of the two formats is used in every branch.
			int space = Math.max(leftFormat.lineSpace, rightFormat.lineSpace);
			
			TextPaint leftPaint = VectorPrinting.createTextPaint(leftFormat);
			left_sl = VectorPrinting.buildStaticLayout(left, leftFormat,VectorPrinting.getPaperWidth(), leftPaint);
			// Width of the left text's last line; the right text starts where this line ends.
			left_line_width = (int) left_sl.getLineWidth(left_sl.getLineCount() - 1);
			TextPaint rightPaint = VectorPrinting.createTextPaint(rightFormat);
			// For example, on 384 paper a 200-wide last left line leaves 184. If the left text
			// fills the paper, this is 0 or less, no layout is built, and the first branch is
			// skipped.
			int right_width = VectorPrinting.getPaperWidth() - left_line_width;	
			if (right_width > 0) {
				right_sl = VectorPrinting.buildStaticLayout(right, rightFormat, right_width, rightPaint);
			}
			if (right_sl != null && right_sl.getLineCount() <= 1) {
				if(left_sl.getLineCount() > 1){
					// Set only when the left text wraps; for a single left line it stays 0.
					leftMarginTop = left_sl.getLineTop(left_sl.getLineCount() - 1 ) - Math.abs(left_sl.getTopPadding());
				}
				int marginTop = 0;
				// A larger right font adds the size difference, so sizes 32 and 28 add 4 before
				// the line space.
				if (rightFormat.size > leftFormat.size) {
					marginTop = rightFormat.size - leftFormat.size;
				} 	
				marginTop += space;
				height = left_sl.getHeight() + marginTop;
			} else if (right_width < left_line_width || left_sl.getLineCount() > 1) {
				// Right text goes below the left text, indented by a fixed offset
				int layout_width = VectorPrinting.getPaperWidth() - LineConstant.TWOCOL_DEFAULT_OFFSET;
				// The right layout spans the paper minus the 30-unit indent, and the row height is
				// the left height plus the right height plus the line space.
				leftMarginTop = left_sl.getHeight() - Math.abs(left_sl.getTopPadding());
				right_sl = VectorPrinting.buildStaticLayout(right, rightFormat,layout_width, rightPaint);
				int marginTop = right_sl.getHeight();
				height = left_sl.getHeight() + marginTop + space;
				// The right container is then drawn at x 30 instead of after the left text.
				left_line_width = LineConstant.TWOCOL_DEFAULT_OFFSET;
			} else {				
				right_sl = VectorPrinting.buildStaticLayout(right, rightFormat,right_width, rightPaint);
				// Side by side, the taller of the two layouts sets the row height.
				height = Math.max(left_sl.getHeight(), right_sl.getHeight()) + space;
			}
			list.add(new Container(left_sl, 0, leftMarginTop));
			list.add(new Container(right_sl, left_line_width, right_sl.getHeight() + space));		
			return height;
		}
		return 0;
	}

}

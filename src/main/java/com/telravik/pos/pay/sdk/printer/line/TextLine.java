/*
 * Lays out text with its format across the full paper width, wrapping as needed, and appends it at
 * x 0. The row advance is the layout height plus the format's line space, or 0 for null or empty
 * text.
 */
package com.telravik.pos.pay.sdk.printer.line;

import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.telravik.pos.pay.sdk.printer.Container;
import com.telravik.pos.pay.sdk.printer.VectorFormat;
import com.telravik.pos.pay.sdk.printer.VectorPrinting;

import java.util.List;

public class TextLine extends VectorLine {
	private String text;
	private VectorFormat format;
	public TextLine(String text, VectorFormat format) {
		this.text = text;
		this.format = format;
	}
	
	public TextLine(String text) {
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
			StaticLayout sl = VectorPrinting.buildStaticLayout(text, format, VectorPrinting.getPaperWidth(),paint);
			// Both the container and the return value use this height, so the next row starts
			// below the line space.
			int height =sl.getHeight() + format.lineSpace;			
			list.add(new Container(sl, 0, height));
			return height;
		}
		return 0;
	}

}

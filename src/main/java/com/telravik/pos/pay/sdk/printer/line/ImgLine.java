/*
 * Wraps a bitmap, given directly or decoded from a stream, as a line that is appended horizontally
 * centred on the paper. The stored width and height only position the bitmap and set the row
 * advance; the bitmap itself is added unscaled.
 */
package com.telravik.pos.pay.sdk.printer.line;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;

import com.telravik.pos.pay.sdk.printer.Container;
import com.telravik.pos.pay.sdk.printer.VectorFormat;
import com.telravik.pos.pay.sdk.printer.VectorPrinting;

import java.io.InputStream;
import java.util.List;

public class ImgLine extends VectorLine {
	private Bitmap bitmap;
	private int width;
	private int height;
	private VectorFormat format;
	
	public ImgLine(Bitmap bitmap, int width, int height, VectorFormat format) {
		this.height = height;
		this.width = width;
		this.bitmap = bitmap;
		this.format = format;
	}
	
	public ImgLine(Bitmap bitmap, VectorFormat format) {
		this(bitmap, bitmap.getWidth(), bitmap.getHeight(),format);
	}
	
	public ImgLine(Bitmap bitmap) {
		this(bitmap, bitmap.getWidth(), bitmap.getHeight(), new VectorFormat(Layout.Alignment.ALIGN_CENTER));
	}
	
	/**
	 * A null stream, or one that cannot be decoded, leaves bitmap null, so isEmpty is true and
	 * addLine adds nothing; format also stays unset in that case.
	 */
	public ImgLine(InputStream is, VectorFormat format) {
		if (is == null)
			return;
		bitmap = BitmapFactory.decodeStream(is);
		if (bitmap == null)
			return;
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		this.format = format;
	}
	
	public ImgLine(InputStream is) {
		this(is, new VectorFormat(Layout.Alignment.ALIGN_CENTER));
	}

	@Override
	public boolean isEmpty() {
		return bitmap == null;
	}

	@Override
	public int addLine(List<Container> list) {
		if (!isEmpty()) {
			// Centres using the stored width whatever the format's alignment, for example (384 -
			// 200) / 2 = 92 on 384 paper.
			list.add(new Container(bitmap, (VectorPrinting.getPaperWidth() - width) / 2, height));
			return height;
		}
		return 0;
	}
}

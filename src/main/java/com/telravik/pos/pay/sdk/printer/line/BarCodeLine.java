/*
 * Renders a string as a CODE_128 barcode bitmap and appends it to a container list, placed
 * according to the format's alignment. Every constructor chains into the five-argument one, which
 * clamps width and height to the bar defaults. addLine encodes the code with ZXing, turns the bit
 * matrix into ARGB pixels, and returns the height used, including the format's line space. A null
 * or empty code, or a failed encode, adds nothing and returns 0.
 */
package com.telravik.pos.pay.sdk.printer.line;

import android.graphics.Bitmap;
import android.text.Layout;

import com.telravik.pos.pay.sdk.printer.Container;
import com.telravik.pos.pay.sdk.printer.VectorFormat;
import com.telravik.pos.pay.sdk.printer.VectorPrinting;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarCodeLine extends VectorLine {
	private String code;
	private int level;
	private int width;
	private int height;
	/**
	 * Every constructor ends in the five-argument one, which replaces this initial format with the
	 * caller's.
	 */
	private VectorFormat format = new VectorFormat().setLineSpace(5);
	
	public BarCodeLine(String code, int level, int width, int height, VectorFormat format){
		this.format = format;
		// Widths from 0 to BAR_DEFAULT_WIDTH are kept; negative or larger values fall back to the
		// default, so 500 becomes 380.
		if (width < 0 || width > LineConstant.BAR_DEFAULT_WIDTH)
			this.width = LineConstant.BAR_DEFAULT_WIDTH;
		else
			this.width = width;
		// Heights from 1 to BAR_DEFAULT_HEIGHT are kept; 0, negatives or anything above 64 become
		// 64.
		if (height < 1 || height > LineConstant.BAR_DEFAULT_HEIGHT)
			this.height = LineConstant.BAR_DEFAULT_HEIGHT;
		else
			this.height = height;
		
		this.level = level;
		this.code = code;
	}
	
	public BarCodeLine(String code, int width, int height, VectorFormat format) {
		this(code, LineConstant.BAR_DEFAULT_LEVEL, width, height, format);
	}
	
	public BarCodeLine(String code, int width, int height) {
		this(code, width, height, new VectorFormat(Layout.Alignment.ALIGN_CENTER));
	}
	
	public BarCodeLine(String code, int height){
		this(code, LineConstant.BAR_DEFAULT_WIDTH, height, new VectorFormat(Layout.Alignment.ALIGN_CENTER));
	}
	
	public BarCodeLine(String code){
		this(code, LineConstant.BAR_DEFAULT_WIDTH, LineConstant.BAR_DEFAULT_HEIGHT, new VectorFormat(Layout.Alignment.ALIGN_CENTER));
	}

	@Override
	public boolean isEmpty() {
		return (code == null || "".equals(code));
	}

	@Override
	public int addLine(List<Container> list) {
		if (!isEmpty()) {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
	        hints.put(EncodeHintType.ERROR_CORRECTION, this.getLevel());
	        // MARGIN 0 asks ZXing for no blank border, so the matrix width is the drawn width that
	        // getX aligns.
	        hints.put(EncodeHintType.MARGIN, 0);
	        BitMatrix bitMatrix = null;
	        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
			try {
				bitMatrix = multiFormatWriter.encode(code, BarcodeFormat.CODE_128, width, height, hints);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			// A WriterException leaves the matrix null, so nothing is added and the row takes no
			// space.
			if (bitMatrix == null)
				return 0;
			int w = bitMatrix.getWidth();
	        int h = bitMatrix.getHeight();
	        int[] pixels = new int[w * h];
	        for (int y = 0; y < h; y++) {
	            int offset = y * w;
	            for (int x = 0; x < w; x++) {
	                // Set modules become BLACK_HEX and clear ones WHITE_HEX, stored row by row at
	                // index y * w + x.
	                pixels[offset + x] = bitMatrix.get(x, y) ? LineConstant.BLACK_HEX : LineConstant.WHITE_HEX;
	            }
	        }
	        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	        // The container height and the returned advance both include format.lineSpace below
	        // the bars.
	        list.add(new Container(bitmap, getX(w), h + format.lineSpace));
	        return h + format.lineSpace;
		}
		return 0;
	}
	
	/**
	 * Maps level 0 to L, 1 to M and 3 to Q; 2, which is the default, and every other value map to
	 * H.
	 */
	private ErrorCorrectionLevel getLevel() {
		switch (level) {
			case 0:
				return ErrorCorrectionLevel.L;
			case 1:
				return ErrorCorrectionLevel.M;
			case 3:
				return ErrorCorrectionLevel.Q;
			default:
				return ErrorCorrectionLevel.H;
		}
	}
	
	/**
	 * Computes the left edge from the paper width. Centred gives (paper - w) / 2, for example 52
	 * for a 280-wide image on 384 paper. Opposite gives paper - w, and normal or any other
	 * alignment gives 0.
	 */
	private int getX(int w){
		if (format.alignment == Layout.Alignment.ALIGN_CENTER) {
			return (VectorPrinting.getPaperWidth() - w) / 2;
		} else if (format.alignment == Layout.Alignment.ALIGN_NORMAL) {
			return 0;
		} else if (format.alignment == Layout.Alignment.ALIGN_OPPOSITE) {
			return VectorPrinting.getPaperWidth() - w;
		} else {
			return 0;
		}
	}

}

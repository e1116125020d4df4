/*
 * Encodes text as a square QR code with ZXing and appends it as a bitmap container, placed
 * according to the format's alignment. The constructors chain into the four-argument one, which
 * clamps the side length. addLine encodes the text as UTF-8 with the chosen error-correction level
 * and no margin, then converts the matrix to ARGB pixels. It returns the code's height plus the
 * format's line space; empty text or a failed encode adds nothing and returns 0.
 */
package com.telravik.pos.pay.sdk.printer.line;

import android.graphics.Bitmap;
import android.text.Layout;
import android.text.TextUtils;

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

public class QRLine extends VectorLine {
	private String text;
	private int level;
	private int height;
	private VectorFormat format;
	
	public QRLine(String text, int level, int height, VectorFormat format){
		// Side lengths from 1 to PAPER_WIDTH are kept; 0, negatives or anything above 384 become
		// QR_DEFAULT_HEIGHT, which is 280.
		if (height <= 0 || height > LineConstant.PAPER_WIDTH )
			this.height =  LineConstant.QR_DEFAULT_HEIGHT;
		else
			this.height = height;
		this.level = level;
		this.text = text;
		this.format = format;
	}
	
	public QRLine(String text, VectorFormat format) {
		this(text, LineConstant.QR_DEFAULT_LEVEL, LineConstant.QR_DEFAULT_HEIGHT, format);
	}
	
	public QRLine(String text, int level, int height) {
		this(text, level, height, new VectorFormat(Layout.Alignment.ALIGN_CENTER));
	}
	
	public QRLine(String text, int height){
		this(text, LineConstant.QR_DEFAULT_LEVEL, height, new VectorFormat(Layout.Alignment.ALIGN_CENTER));
	}
	
	public QRLine(String text){
		this(text, LineConstant.QR_DEFAULT_LEVEL, LineConstant.QR_DEFAULT_HEIGHT, new VectorFormat(Layout.Alignment.ALIGN_CENTER));
	}

	@Override
	public boolean isEmpty() {
		return TextUtils.isEmpty(text);
	}

	@Override
	public int addLine(List<Container> list) {
		if (!isEmpty()) {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
	        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
	        hints.put(EncodeHintType.ERROR_CORRECTION, this.getLevel());
	        hints.put(EncodeHintType.MARGIN, 0);
	        BitMatrix bitMatrix = null;
	        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
			try {
				// The request is height by height, but the code below uses the dimensions of the
				// matrix ZXing returns, so the drawn size follows the matrix.
				bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, height, height, hints);
			} catch (WriterException e) {
				e.printStackTrace();
			}
			// On a WriterException the matrix stays null, so nothing is added and the row takes no
			// space.
			if (bitMatrix == null)
				return 0;
			int w = bitMatrix.getWidth();
	        int h = bitMatrix.getHeight();
	        int[] pixels = new int[w * h];
	        for (int y = 0; y < h; y++) {
	            int offset = y * w;
	            for (int x = 0; x < w; x++) {
	                pixels[offset + x] = bitMatrix.get(x, y) ? LineConstant.BLACK_HEX : LineConstant.WHITE_HEX;
	            }
	        }
	        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
	        // Both the container height and the returned value add format.lineSpace below the
	        // code.
	        list.add(new Container(bitmap, getX(w), h + format.lineSpace));
	        return h + format.lineSpace;
		}
		return 0;
	}
	
	/**
	 * Level 0 gives L, 1 gives M and 3 gives Q; 2, which is the default, and every other value
	 * give H.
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
	 * Centred gives (paper - w) / 2, opposite gives paper - w, and normal or any other alignment
	 * gives 0. With 384 paper and w 280, centring yields 52 and opposite yields 104.
	 */
	private int getX(int w) {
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

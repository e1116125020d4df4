/*
 * Shared layout defaults for the line types: paper size, QR and barcode sizes and levels, rule
 * sizes, the two-column indent, and the ARGB colours used for code pixels.
 */
package com.telravik.pos.pay.sdk.printer.line;

public class LineConstant {
	/**
	 * These four are static but not final, so an assignment at run time changes them for every
	 * later reader.
	 */
	public static int DEFAULT_LINE_SPACE = 3;
	public static int DEFAULT_SIZE = 28;
	public static int LARGE_SIZE = 32;
	public static int SMALL_SIZE = 16;
	
	public static final int PAPER_WIDTH = 384;
	public static final int PAPER_HEIGHT = 300;
	
	public static final int QR_DEFAULT_HEIGHT = 280;
	public static final int QR_DEFAULT_LEVEL = 2;
	
	public static final int BAR_DEFAULT_HEIGHT = 64;
	public static final int BAR_DEFAULT_WIDTH = 380;
	public static final int BAR_DEFAULT_LEVEL = 2;
	
	public static final int DEVISION_DEFAULT_HEIGHT = 10;
	public static final int DEVISION_DEFAULT_THICKNESS = 2;
	
	public static final int TWOCOL_DEFAULT_OFFSET = 30;
	
	public static final int BLACK_HEX = 0xff000000;
	public static final int WHITE_HEX = 0xffffffff;
}

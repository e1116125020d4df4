/*
 * Converts an Android Bitmap into the bytes of a one-bit-per-pixel BMP file. The constructor sizes
 * the rows and the buffer, and toBytes writes the 54-byte header, a two-colour palette and the
 * pixel rows bottom-up. Call toBytes once per instance, since each call writes the header and data
 * again into the same stream.
 */
package com.telravik.pos.pay.sdk.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 将Bitmap转成1Bit Bmp图片数组。
 */
public final class Bmp {

    /**
     * 2个字节文件类型标识符
     */
    private static final int BF_TYPE = 0x4d42; //"BM"
    /**
     * 14字节文件头大小+40字节位图头大小。
     */
    private static final int HEADER_SIZE = 54;
    /**
     * 8字节颜色占位板面大小。
     */
    private static final int COLOR_PALETTE_SIZE = 8;

    private final int width;
    private final int lineByteCount;
    private ByteArrayOutputStream stream;
    private int height;
    private final int dataSize;
    private Bitmap bitmap;

    public Bmp(Bitmap bitmap) {
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // One bit per pixel, rounded up to whole 32-bit words: width 384 gives (384+31)/32*4 = 48
        // bytes, and width 10 gives 4 bytes, with the padding bits left 0.
        lineByteCount = (width * 1 + 31) / 32 * 4;
        dataSize = height * lineByteCount;
        int fileSize = dataSize + COLOR_PALETTE_SIZE + HEADER_SIZE;
        stream = new ByteArrayOutputStream(fileSize);
    }

    private void write() throws IOException {
        writeHeader();
        writeData();
        stream.close();
    }

    /**
     * Header fields go out little-endian, so BF_TYPE is written as byte 0x42 then 0x4d. The stored
     * height is positive, which tells readers the rows are stored bottom-up.
     */
    private void writeHeader() throws IOException {
        //**************开始写入14个字节的文件头至字节数组***********************
        //文件类型
        writeWord(BF_TYPE);
        //文件大小
        writeDword(HEADER_SIZE + COLOR_PALETTE_SIZE + dataSize);
        //保留字
        writeWord(0);
        //保留字
        writeWord(0);
        //从文件头开始到图像数据开始之间的数据的偏移量。
        writeDword(HEADER_SIZE + COLOR_PALETTE_SIZE);
        //*************开始写入40个字节的位图头文件至字节数组**********************
        //位图头大小
        writeDword(40);
        //图像宽
        writeDword(width);
        //图像高
        writeDword(height);
        //目标设备的平面数（必需为 1）。
        writeWord(1);
        //保存图像的位/像素（1、4、8、16、24、32）。
        writeWord(1);
        //图像压缩类型。（通常设为 0，即不压缩）。
        writeDword(0);
        //实际图像大小。
        writeDword(0);
        //X轴的每米像素数。
        writeDword(0);
        //Y轴的每米像素数。
        writeDword(0);
        //图像使用的实际颜色数，不设置。
        writeDword(0);
        //指示对于显示图像重要的颜色索引数目。
        writeDword(0);
        //**************开始写入8个字节颜色板至字节数组：黑色、白色*****************
        writeDword(0);
        // Palette entries are blue, green, red, reserved: index 0 is all zero (black) and index 1
        // is all 0xFF (white), so a set bit prints white.
        writeDword(0xFFFFFFFFL);
    }

    private void writeData2() throws IOException {
        //**************开始将位图数据写入字节数组中*******************************
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        //全部写为0
        byte[] data = new byte[dataSize];

        for (int row = height - 1; row >= 0; row--) {
            for (int col = 0; col < width; col++) {
                int color = 0;
                if (pixels[(height - 1 - row) * width + col] != Color.BLACK) {
                    color = 1;
                }
                int iByte = col / 8;
                int iBit = 7 - col % 8;
                //白色(1)
                if (color != 0) {
                    data[row * lineByteCount + iByte] |= (color << iBit);
                }
            }
        }
        stream.write(data);
    }

    private void writeData() throws IOException {
        //**************开始将位图数据写入字节数组中*******************************
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        //全部写为0
        byte[] data = new byte[dataSize];
        // Walks stored rows from last to first; stored row r takes source row height-1-r, so the
        // top of the image ends up last in the data, as a bottom-up BMP needs.
        for (int row = height - 1; row >= 0; row--) {
            for (int col = 0; col < width; col++) {
                int color = 0;
                int nowColor = pixels[(height - 1 - row) * width + col];
                // Compares the packed ARGB int as a signed value: opaque black 0xFF000000 is below
                // DKGRAY and gives 0, opaque white gives 1, and any pixel with alpha below 0x80 is
                // non-negative and gives 1.
                color = nowColor >= Color.DKGRAY ? 1 : 0;
                int iByte = col / 8;            // 当前字节
                int iBit = 7 - col % 8;         // 当前字节的具体位
                //白色(1)
                if (color != 0) {
                    data[row * lineByteCount + iByte] |= (color << iBit);
                }
            }
        }
        stream.write(data);
    }

    private static int getPixel(Bitmap bitmap, int x, int y) {
        if ((x < bitmap.getWidth()) && (y < bitmap.getHeight())) {
            int pixelColor = bitmap.getPixel(x, y);
            int blue = Color.blue(pixelColor);
            int green = Color.green(pixelColor);
            int red = Color.red(pixelColor);
            int avg = (blue + green + red) / 3;
            return (avg / 255) ^ 1;
        }
        return 1;
    }

    private void writeWord(int value) throws IOException {
        byte[] b = new byte[2];
        b[0] = (byte) (value & 0xff);
        b[1] = (byte) (value >> 8 & 0xff);
        stream.write(b);
    }

    /**
     * Takes a long so 0xFFFFFFFF fits without going negative, and writes only the low 32 bits, low
     * byte first.
     */
    private void writeDword(long value) throws IOException {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0xff);
        b[1] = (byte) (value >> 8 & 0xff);
        b[2] = (byte) (value >> 16 & 0xff);
        b[3] = (byte) (value >> 24 & 0xff);
        stream.write(b);
    }

    /**
     * write closes the stream, but closing a ByteArrayOutputStream has no effect, so toByteArray
     * still returns everything written.
     */
    public byte[] toBytes() throws IOException {
        Calendar.getInstance().getTimeInMillis();
        write();
        byte[] bytes = stream.toByteArray();
        stream.close();
        return bytes;
    }
}

package com.ixdevo;

import android.graphics.Bitmap;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPrinter {

    int FONT_SIZE_SMALL = 0x00;
    int FONT_SIZE_NORMAL = 0x01;
    int FONT_SIZE_BIG = 0x02;

    @IntDef({FONT_SIZE_SMALL, FONT_SIZE_NORMAL, FONT_SIZE_BIG})
    @interface FontSize {
    }

    int ALIGNMENT_LEFT = 0x00;
    int ALIGNMENT_CENTER = 0x01;
    int ALIGNMENT_RIGHT = 0x02;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ALIGNMENT_LEFT, ALIGNMENT_CENTER, ALIGNMENT_RIGHT})
    @interface Alignment {
    }

    interface Listener {
        void onSuccess();
        void onError(int code, String msg);
    }

    boolean connect();

    boolean isConnected();

    boolean close();

    /**
     * 打印一条长横线
     * @throws Exception 异常
     */
    void printDividerLine() throws Exception;

    /**
     * 打印一行
     * 单列
     *
     * @param text 要打印的文本
     * @throws Exception 异常
     */
    void printlnText(String text) throws Exception;

    /**
     * 打印内容
     * 单列
     *
     * @param text 要打印的文本
     * @throws Exception 异常
     */
    void printText(String text) throws Exception;


    /**
     * 打印内容的一行
     * 两列
     *
     * @param leftText 左侧文本
     * @param rightText 右侧文本
     * @throws Exception 异常
     */
    void printText(String leftText, String rightText) throws Exception;

    /**
     * 打印内容的一行
     * 三列
     * @param leftText 左侧文本
     * @param middleText 中部文本
     * @param rightText 右侧文本
     * @throws Exception 异常
     */
    void printText(String leftText, String middleText, String rightText) throws Exception;

    /**
     * 打印内容的一行
     * 两列, 可定义每一列的对齐方式
     * @param leftText 左侧文本
     * @param leftTextAlignmentType 左侧文本对齐方式
     * @param rightText 右侧文本
     * @param rightTextAlignmentType 右侧文本对齐方式
     * @throws Exception 异常
     */
    void printText(String leftText, @Alignment int leftTextAlignmentType, String rightText, @Alignment int rightTextAlignmentType) throws Exception;

    /**
     * 打印空行
     * @param lineCount 空行行数
     * @throws Exception 异常
     */
    void printBlankLine(int lineCount) throws Exception;

    /**
     * 打印图片
     * @param bitmap 要打印的图片
     * @throws Exception 异常
     */
    void printBitmap(Bitmap bitmap) throws Exception;

    void beginTransaction() throws Exception;

    void commitTransaction() throws Exception;

    /**
     * 设置对齐方式
     * @param alignmentType 对齐方式
     * @throws Exception 异常
     */
    void setAlignment(@Alignment int alignmentType) throws Exception ;

    /**
     * 设置字体大小
     * @param fontSize 字体大小
     * @throws Exception 异常
     */
    void setFontSize(@FontSize int fontSize) throws Exception;

    /**
     * 打印二维码
     * @param data 二维码对应的数据
     * @throws Exception 异常
     */
    void printQRCode(String data) throws Exception;

    /**
     * 开启字体加粗
     * Enable bold font.
     *
     * @throws Exception 异常
     */
    void bold() throws Exception;

    

    /**
     * 取消字体加粗
     * Disable bold font.
     *
     * @throws Exception 异常
     */
    void cancelBold() throws Exception;

    void setListener(Listener listener);
}

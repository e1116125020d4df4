// Stand-in for the LKL device service's text print item (outside SDK): the members this project calls.
package com.lkl.cloudpos.mdx.aidl.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.lkl.cloudpos.mdx.data.PrinterConstant;

public class PrintItemObj implements Parcelable {

    public enum ALIGN { LEFT, CENTER, RIGHT }

    private String text;
    private boolean bold;
    private PrinterConstant.FontSize fontSize = PrinterConstant.FontSize.NORMAL;
    private ALIGN align = ALIGN.LEFT;

    public PrintItemObj(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setFontSize(PrinterConstant.FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setAlign(ALIGN align) {
        this.align = align;
    }

    /** How the printer lays the line out, e.g. {@code [LARGE CENTER bold] Total}. */
    @Override
    public String toString() {
        return "[" + fontSize + " " + align + (bold ? " bold] " : "] ") + text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(bold ? 1 : 0);
        dest.writeInt(fontSize.ordinal());
        dest.writeInt(align.ordinal());
    }

    public static final Creator<PrintItemObj> CREATOR = new Creator<PrintItemObj>() {
        @Override
        public PrintItemObj createFromParcel(Parcel in) {
            PrintItemObj item = new PrintItemObj(in.readString());
            item.bold = in.readInt() == 1;
            item.fontSize = PrinterConstant.FontSize.values()[in.readInt()];
            item.align = ALIGN.values()[in.readInt()];
            return item;
        }

        @Override
        public PrintItemObj[] newArray(int size) {
            return new PrintItemObj[size];
        }
    };
}

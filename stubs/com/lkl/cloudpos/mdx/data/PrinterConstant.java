// Stand-in for the LKL device service's printer constants (outside SDK): the members this project calls.
package com.lkl.cloudpos.mdx.data;

public class PrinterConstant {

    public enum FontSize { SMALL, NORMAL, LARGE }
}

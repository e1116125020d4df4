/*
 * Single shared entry point that keeps the application context and forwards each call. Printing
 * and scanning go to DevicesService, and transactions and page opening go to DgService, each
 * fetched per call with that same context.
 */
package com.telravik.pos.pay.sdk.api;

import android.content.Context;
import android.graphics.Typeface;

import com.telravik.pos.pay.sdk.listener.DgPayListener;
import com.telravik.pos.pay.sdk.listener.DgPrintListener;
import com.telravik.pos.pay.sdk.listener.DgScanListener;
import com.telravik.pos.pay.sdk.printer.VectorPrinting;
import com.telravik.pos.pay.sdk.printer.line.Line;
import com.telravik.pos.pay.sdk.service.DevicesService;
import com.telravik.pos.pay.sdk.service.DgService;

import java.util.List;

public class DgApi {

  /**
   * Volatile so the double-checked lock in getInstance never hands out a partly built object.
   */
  private static volatile DgApi instance;

  private final Context context;

  private DgApi(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * Only the first caller's context is kept; contexts passed on later calls are ignored.
   */
  public static DgApi getInstance(Context context) {
    if (instance == null) {
      synchronized (DgApi.class) {
        if (instance == null) {
          instance = new DgApi(context);
        }
      }
    }
    return instance;
  }

  public void print(List<Line> lineList, DgPrintListener listener) {
    DevicesService.getInstance(context).doPrint(context, lineList, listener);
  }

  /**
   * 设置全局打印字体后打印。
   */
  public void print(Typeface typeface, List<Line> lineList, DgPrintListener listener) {
    // The typeface is a static on VectorPrinting, so it stays in force for every later print,
    // including the two-argument one, until it is replaced.
    VectorPrinting.typeface = typeface;
    this.print(lineList, listener);
  }

  public void scan(boolean enableCont, DgScanListener listener) {
    DevicesService.getInstance(context)
        .startScan(enableCont, 1, 60, listener);
  }

  public void trans(String transType, String message, DgPayListener listener) {
    DgService.getInstance(context).doTrans(transType, message, listener);
  }
  /**
   * 打开指定路由页面
   */
  public void open(String path) {
    DgService.getInstance(context).open(path);
  }
}

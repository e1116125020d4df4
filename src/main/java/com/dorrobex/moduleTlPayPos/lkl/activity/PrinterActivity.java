/*
 * Prints the JSON array passed in the "content" extra on the device printer and returns the
 * outcome as the activity result. Once the printer is obtained, preparePrintContent turns the
 * content into text items and bitmaps and groups consecutive items of one type. It sends each text
 * group in one printText call and each bitmap in its own printBmp call, then sizes a
 * CountDownLatch to that number of calls. Printer callbacks count the latch down, and a waiter
 * thread finishes with RESULT_OK when it reaches zero within five minutes. A printer error,
 * timeout or service failure shows a message and reveals a retry button and the home button, which
 * cancels with RESULT_CANCELED.
 */
package com.dorrobex.moduleTlPayPos.lkl.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrobex.moduleTlPayPos.R;
import com.dorrobex.moduleTlPayPos.Util;
import com.dorrobex.moduleTlPayPos.lkl.data.PrinterBitmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lkl.cloudpos.mdx.aidl.AidlDeviceService;
import com.lkl.cloudpos.mdx.aidl.printer.AidlPrinter;
import com.lkl.cloudpos.mdx.aidl.printer.AidlPrinterListener;
import com.lkl.cloudpos.mdx.aidl.printer.PrintItemObj;
import com.lkl.cloudpos.mdx.data.AidlErrorCode;
import com.lkl.cloudpos.mdx.data.PrinterConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class PrinterActivity extends BaseActivity {

    private TextView msgTextView;
    private TextView noticeTextView;
    /**
     * Set when the device connects and nulled by the disconnect and destroy hooks; doPrintContent
     * treats null as a failed service.
     */
    private AidlPrinter aidlPrinter = null;
    Bundle bundle = null;
    /**
     * Parsed from the "content" extra; a parse failure leaves the earlier value in place.
     */
    JSONArray printContent;
    /**
     * Holds one count per printer call of the current attempt; each attempt creates a new latch.
     */
    CountDownLatch printerCountDownLatch;
    /**
     * Holds groups of consecutive items, each a list containing only PrintItemObj or only
     * PrinterBitmap entries.
     */
    List<Object> wantToPrintList;
    Button submitBtn;
    Thread waitThread;
    /**
     * Reset at the start of each attempt and set by onPrintError, so after an error the waiter
     * reports neither success nor a second error.
     */
    boolean isPrintError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypos_printer);
        msgTextView = (TextView) findViewById(R.id.textView);
        noticeTextView = (TextView) findViewById(R.id.textView2);
        msgTextView.setText("正在连接打印服务...");
        submitBtn = (Button)findViewById(R.id.submit_button);
        submitBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Retry reparses the intent extras and resends every group, including those
                // already printed.
                preparePrintContent();
            }
        });

        ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            actionBar.setTitle("打印");
        }
        // The retry button and the home button stay hidden until an error occurs.
        hideContinueBtn();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initData() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        String contentJson = bundle.getString("content");
        try {
            printContent = new JSONArray(contentJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<Object> contentList = transPrintContent(printContent);
        wantToPrintList = new ArrayList<Object>();

        // group consecutive items of the same type into one print job
        List<Object> group = new ArrayList<Object>();
        Object preObj = null;
        for (Object o : contentList) {
            // A change of class closes the current group. Example: text, text, bitmap, bitmap,
            // text gives [[text, text], [bitmap, bitmap], [text]].
            if (preObj != null && preObj.getClass() != o.getClass()) {
                wantToPrintList.add(group);
                group = new ArrayList<Object>();
                group.add(o);
            } else {
                group.add(o);
            }
            preObj = o;
        }
        // Empty only when the content held no printable items, in which case no group is added.
        if (group.size() > 0) {
            wantToPrintList.add(group);
        }
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
            // Reachable only while displayContinueBtn has enabled the home button.
            setResult(RESULT_CANCELED, getResponseReasonIntent("取消打印"));
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onDeviceConnected(AidlDeviceService serviceManager) {
        try {
            aidlPrinter = AidlPrinter.Stub.asInterface(serviceManager.getPrinter());
            msgTextView.setText("已连接打印服务");
            preparePrintContent();
        } catch (RemoteException e) {
            setResult(-2, getResponseReasonIntent("打印服务连接失败[1]"));
            finish();
        }
    }

    /**
     * Built on the main thread along with the activity, so handleMessage updates views there,
     * whereas onPrintError is called from printer callback and waiter threads.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle data = msg.getData();
            if(data!=null){
                String action = data.getString("action");
                if(action!=null && action.equals("onPrintError")){
                    String reason = data.getString("error");
                    msgTextView.setText(reason);
                    displayContinueBtn();
                }
            }
            return false;
        }
    });

    /**
     * Posts the message for the main thread, sets the error flag, drains the latch so the waiter's
     * await returns, and interrupts the waiter in case it is still waiting. The flag must be set
     * before the latch is drained, because the latch release is what makes the flag visible to the
     * released waiter.
     */
    private void onPrintError(int errorCode){
        Message m = new Message();
        Bundle b = new Bundle();
        b.putString("error", getPrinterError(errorCode));
        b.putString("action", "onPrintError");
        m.setData(b);
        handler.sendMessage(m);

        isPrintError = true;
        if(printerCountDownLatch!=null){
            while(printerCountDownLatch.getCount()>0){
                printerCountDownLatch.countDown();
            }
        }
        if(waitThread!=null && waitThread.isAlive()){
            waitThread.interrupt();
        }
    }

    private void onPrintSuccess(){
        setResult(RESULT_OK, getResponseReasonIntent("打印成功"));
        finish();
    }

    private String getPrinterError(int errorCode)
    {
        String errorSt = null;
        if (errorCode == AidlErrorCode.Printer.ERROR_PRINT_NOPAPER) {
           errorSt = "打印机缺纸";
        } else if (errorCode == AidlErrorCode.Printer.ERROR_PRINT_HOT) {
            errorSt = "打印机高温";
        } else if (errorCode == AidlErrorCode.Printer.ERROR_PRINT_UNKNOWN) {
            errorSt = "打印机未知错误";
        } else if (errorCode == AidlErrorCode.Printer.ERROR_DEV_NOT_OPEN) {
            errorSt = "打印机设备未打开";
        } else if (errorCode == AidlErrorCode.Printer.ERROR_DEV_IS_BUSY) {
            errorSt = "打印机设备繁忙";
        } else if (errorCode == AidlErrorCode.Printer.ERROR_PRINT_BITMAP_WIDTH_OVERFLOW) {
            errorSt = "打印位图宽度溢出";
        } else if (errorCode == AidlErrorCode.Printer.ERROR_PRINT_BITMAP_OTHER) {
            errorSt = "打印位图错误";
        } else if (errorCode == AidlErrorCode.Printer.ERROR_PRINT_BARCODE_OTHER) {
            errorSt = "打印条码错误";
        } else if (errorCode == AidlErrorCode.Printer.ERROR_PRINT_ILLIGALARGUMENT) {
            errorSt = "打印参数错误";
        } else if (errorCode == AidlErrorCode.Printer.ERROR_PRINT_TEXT_OTHER) {
            errorSt = "打印文本错误";
        } else if (errorCode == AidlErrorCode.Printer.ERROR_PRINT_DATA_MAC) {
            errorSt = "mac校验错误";
        } else if(errorCode==-1){
            errorSt = "超时未打印，请重试";
        }else {
            errorSt = "未知错误";
        }

        return errorSt;
    }

    /**
     * Runs on the main thread. The waiter is created before the jobs are sent but started after
     * them, so an error callback that arrives first finds no live waiter to interrupt and has
     * already drained the latch. The waiter then returns at once and, seeing the flag, reports
     * nothing.
     */
    private void preparePrintContent(){
        msgTextView.setText("打印数据准备中...");
        initData();
        msgTextView.setText("打印中...");
        hideContinueBtn();
        isPrintError = false;

        int waitingPrintJobNum = 0;
        // One count per printText or printBmp call: one per text group, one per bitmap.
        for (Object job : wantToPrintList) {
            List<Object> items = (List<Object>) job;
            // Each text group needs one printText call and each bitmap one printBmp call. Example:
            // [[text, text], [bmp, bmp], [text]] gives 1 + 2 + 1 = 4 counts. With no content the
            // count is 0, and the waiter reports success at once.
            waitingPrintJobNum += items.get(0) instanceof PrinterBitmap ? items.size() : 1;
        }
        printerCountDownLatch = new CountDownLatch(waitingPrintJobNum);

        waitThread= new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A false return means counts remained after the wait, which is reported as
                    // code -1.
                    boolean printed = printerCountDownLatch.await(5*60, TimeUnit.SECONDS);//wait for 5 minute
                    if(!isPrintError && printed){
                        onPrintSuccess();
                    } else if(!isPrintError){
                        onPrintError(-1);
                    }
                } catch (InterruptedException e) {
                    // Reached through the interrupt in onServiceDestroy, which then reports a
                    // timeout; an interrupt from onPrintError finds the flag already set.
                    if(!isPrintError) {
                        onPrintError(-1);
                    }
                }
            }
        });
        doPrintContent();
        waitThread.start();
    }

    private void doPrintContent(){
        try {
            // A printer lost to a disconnect fails as a dead service does.
            if(aidlPrinter==null){
                throw new RemoteException();
            }
            int size = wantToPrintList.size();
            for (int i = 0; i < size; i++) {
                List<Object> group = (List<Object>) wantToPrintList.get(i);
                if (group.size() > 0) {
                    Object printContentItem = group.get(0);
                    if (printContentItem instanceof PrintItemObj) {
                        List<PrintItemObj> list = new ArrayList<PrintItemObj>();
                        for (PrintItemObj one : (List<PrintItemObj>) (Object) group) {
                            list.add(one);
                        }
                        // The whole group goes in one call, so its onPrintFinish counts down once.
                        aidlPrinter.printText(list, new AidlPrinterListener.Stub() {
                            @Override
                            public void onError(int errorCode) throws RemoteException {
                                onPrintError(errorCode);
                            }

                            @Override
                            public void onPrintFinish() throws RemoteException {
                                printerCountDownLatch.countDown();
                            }
                        });
                    }
                    if (printContentItem instanceof PrinterBitmap) {
                        List<PrinterBitmap> bitmapList = (List<PrinterBitmap>) (Object) group;
                        for (PrinterBitmap bitmapItem : bitmapList) {
                            // Each bitmap is its own call, printed at offset 0 with the width and
                            // height stored on its PrinterBitmap.
                            aidlPrinter.printBmp(0, bitmapItem.getWidth(), bitmapItem.getHeight(), bitmapItem.getBitmap(), new AidlPrinterListener.Stub() {
                                @Override
                                public void onError(int errorCode) throws RemoteException {
                                    onPrintError(errorCode);
                                }

                                @Override
                                public void onPrintFinish() throws RemoteException {
                                    printerCountDownLatch.countDown();
                                }
                            });
                        }
                    }
                }
            }
        }catch(RemoteException e){
            // The message is set directly because this runs on the main thread. isPrintError stays
            // false and the waiter is still started afterwards, so without callbacks it reports a
            // timeout after five minutes.
            msgTextView.setText("打印服务异常，请重试");
            displayContinueBtn();
        }

    }
    private void hideContinueBtn(){
        noticeTextView.setVisibility(View.INVISIBLE);
        submitBtn.setVisibility(View.INVISIBLE);
        ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

    }
    private void displayContinueBtn(){
        noticeTextView.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.VISIBLE);
        ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public void onDeviceDisConnected() {
        if(aidlPrinter!=null){
            aidlPrinter = null;
        }
    }

    @Override
    public void onServiceDestroy() {
        if(aidlPrinter!=null){
            aidlPrinter = null;
        }
        // Interrupting the waiter makes it report a timeout unless an error was already reported.
        if(waitThread!=null && waitThread.isAlive()){
            waitThread.interrupt();
        }
        wantToPrintList=null;
    }


    /**
     * Turns each JSON entry into print items: "text" makes a PrintItemObj, "url" a fetched bitmap
     * and "qrcode" a generated one, so one entry can yield up to three items. Numeric options
     * arrive as strings and are parsed with Integer.valueOf. An entry with both url and qrcode
     * adds the same PrinterBitmap twice, and both additions hold the QR image.
     */
    private List<Object> transPrintContent(JSONArray content){
        List<Object> contentList = Util.jsonArrayToList(content);
        List<Object> pdata = new ArrayList<Object>();
        int size = contentList!=null ? contentList.size() : 0;
        for(int i=0;i<size;i++){
            PrintItemObj item = new PrintItemObj("");
            HashMap map =((HashMap)contentList.get(i));
            PrinterBitmap bm = new PrinterBitmap();

            if(map.containsKey("text")){
                String txt = (String)map.get("text");
                // Only "1" turns bold on; an absent key counts as 0.
                int bold = ((!map.containsKey("bold")) ? 0 : Integer.valueOf((String)map.get("bold")));
                if(bold == 1){
                    item.setBold(true);
                }
                item.setFontSize(PrinterConstant.FontSize.NORMAL);
                if(map.containsKey("size")){
                    // 16 selects SMALL and 32 selects LARGE; any other value keeps NORMAL.
                    int fontSize = Integer.valueOf((String)map.get("size"));
                    if(fontSize==16){
                        item.setFontSize(PrinterConstant.FontSize.SMALL);
                    }else if(fontSize==32){
                        item.setFontSize(PrinterConstant.FontSize.LARGE);
                    }
                }
                item.setAlign(PrintItemObj.ALIGN.LEFT);
                if(map.containsKey("locate")){
                    // 2 or 5 aligns right and 3 centers; any other value keeps left alignment.
                    int locate = Integer.valueOf((String)map.get("locate"));
                    if(locate==2||locate==5){
                        item.setAlign(PrintItemObj.ALIGN.RIGHT);
                    }
                    if(locate==3){
                        item.setAlign(PrintItemObj.ALIGN.CENTER);
                    }
                }
                // A null text value yields no item.
                if (txt!=null){
                    item.setText(txt);
                    pdata.add(item);
                }
            }
            if(map.containsKey("url")){
                String url = (String)map.get("url");
                // Fetched on a thread of its own: the main thread may not use the network.
                Thread fetch = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        bm.setBitmap(Util.getLocalOrNetBitmap(url));//获取要打印的图片
                    }
                });
                fetch.start();
                try {
                    // join waits for the fetch, so the caller still blocks until the fetch thread
                    // ends.
                    fetch.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pdata.add(bm);
            }
            if(map.containsKey("qrcode")){
                String qrdatastr = (String)map.get("qrcode");
                // The default size is 192 by 192; a custom size needs both qrcode_w and qrcode_h
                // and is then also stored on the bitmap.
                int qr_w = 192;
                int qr_h;
                if (map.containsKey("qrcode_w") && map.containsKey("qrcode_h")) {
                    qr_w = Integer.valueOf((String) map.get("qrcode_w"));
                    qr_h = Integer.valueOf((String) map.get("qrcode_h"));
                    bm.setWidth(qr_w);
                    bm.setHeight(qr_h);
                } else {
                    qr_h = 192;
                }
                try {
                    bm.setBitmap(createQRCode(qrdatastr,qr_w,qr_h));
                } catch (WriterException e) {
                    // On failure the bitmap is left unchanged but is still added.
                    e.printStackTrace();
                }
                pdata.add(bm);
            }
        }
        return pdata;
    }

    /**
     * Encodes str as a UTF-8 QR code, then builds the bitmap at the matrix's own size, which can
     * differ from the requested size.
     */
    public static Bitmap createQRCode(String str, int requestedWidth , int requestedHeight) throws WriterException {
        Hashtable<EncodeHintType, String> qrParam = new Hashtable<>();
        qrParam.put(EncodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE,
                requestedWidth, requestedHeight, qrParam);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Pixels are indexed row by row: pixel (3, 2) in a 192-wide matrix lands at 2
                    // * 192 + 3 = 387. Set modules become opaque black and all others opaque
                    // white.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // RGB_565 drops the alpha channel, which these fully opaque pixels do not need.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

}

// Stand-in for the terminal's built-in printer (a device), bound for SunmiPrinter.connect's intent
// (example/apps.json). It prints what it gets, in order, to <print.dir>/SunmiPrinter.txt, one line per
// text with its alignment (L/C/R), font size and B for bold; a bitmap goes to a PNG file beside it.
// A committed buffer is answered through ICallback.onPrintResult.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PrinterService extends IWoyouService.Stub {

    private final List<String> buffer = new ArrayList<>();
    private final long run = System.currentTimeMillis();
    private boolean buffering;
    private int alignment;
    private float fontSize = 24;
    private boolean bold;
    private int images;

    private File file(String name) {
        File dir = new File(System.getProperty("print.dir", "target/prints"));
        dir.mkdirs();
        return new File(dir, name);
    }

    private void print(String line) {
        buffer.add("LCR".charAt(alignment) + " " + (int) fontSize + (bold ? " B" : "") + " | " + line);
        if (!buffering) {
            flush();
        }
    }

    private void flush() {
        try (OutputStream out = new FileOutputStream(file("SunmiPrinter.txt"), true)) {
            for (String line : buffer) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        buffer.clear();
    }

    @Override
    public void setFontSize(float fontSize, ICallback callback) {
        this.fontSize = fontSize;
    }

    /** Takes ESC E n (bold on/off); other bytes print as text. */
    @Override
    public void sendRAWData(byte[] data, ICallback callback) {
        if (data.length == 3 && data[0] == 0x1B && data[1] == 'E') {
            bold = data[2] != 0;
        } else if (data.length > 0) {
            print(new String(data, StandardCharsets.UTF_8));
        }
    }

    @Override
    public void printText(String text, ICallback callback) {
        print(text.endsWith("\n") ? text.substring(0, text.length() - 1) : text);
    }

    @Override
    public void printColumnsText(String[] texts, int[] widths, int[] aligns, ICallback callback) {
        // The widths and aligns are ignored, and the texts are joined with two spaces. The real
        // service lays out each column by its width and alignment.
        print(String.join("  ", texts));
    }

    @Override
    public void lineWrap(int n, ICallback callback) {
        for (int i = 0; i < n; i++) {
            print("");
        }
    }

    @Override
    public void enterPrinterBuffer(boolean clean) {
        if (clean) {
            buffer.clear();
        }
        buffering = true;
    }

    @Override
    public void printerInit(ICallback callback) {
        alignment = 0;
        fontSize = 24;
        bold = false;
    }

    @Override
    public void exitPrinterBufferWithCallback(boolean commit, ICallback callback) throws RemoteException {
        buffering = false;
        if (commit) {
            buffer.add("--------");
            flush();
        }
        buffer.clear();
        if (callback != null) {
            // The result is always code 0 with an empty message, even when commit is false.
            callback.onPrintResult(0, "");
        }
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) {
        this.alignment = alignment;
    }

    @Override
    public void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) {
        // moduleSize and errorLevel are ignored, and the data prints as a text line, not as a QR
        // code image as on the real printer.
        print("qrcode " + data);
    }

    @Override
    public void printBitmap(Bitmap bitmap, ICallback callback) {
        String name = "SunmiPrinter-" + run + "-" + (++images) + ".png";
        try (OutputStream out = new FileOutputStream(file(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        print("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + name);
    }
}

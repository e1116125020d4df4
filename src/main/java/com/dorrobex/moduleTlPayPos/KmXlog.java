/*
 * Sets up the XLog library once so each entry goes to logcat, standard output and a daily file
 * under external storage, and offers level-specific helpers plus a listing of the log folder's
 * files. init must run before any write so that XLog has its configuration and printers. record
 * picks a level from a string and forwards to debug, info, warn or error, and each of these joins
 * its four arguments into one "||"-separated message. getAllLogFile reads a directory on its own
 * and returns the names of its files, newest first.
 */
package com.dorrobex.moduleTlPayPos;

import android.os.Environment;
import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.ConsolePrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONException;

public class KmXlog {
    /**
     * Each of the four %s slots takes one of tag, desc, message and object, in that order, so a
     * line reads "tag||desc||message||object".
     */
    private static String MSG_PATTERN = "%s||%s||%s||%s";
    /**
     * The file line format is timestamp, then level/tag, then the message, with "||" between them.
     * The message already holds "||" separators from MSG_PATTERN.
     */
    private static String LINE_PATTERN = "{d yyyy-MM-dd'T'HH:mm:ss.SSS}||{l}/{t}||{m}";
    /**
     * 14 days is 1,209,600,000 ms, which still fits in an int before it is widened to long. Files
     * whose last modification is older than this are removed by the clean strategy.
     */
    private static long FILE_KEEP_TIME = 14 * 24 * 60 * 60 * 1000;
    private String tag = Constants.DEFAULT_TAG;
    /**
     * Passed to XLog as the minimum level, so entries below INFO, such as those from debug(), are
     * filtered out.
     */
    private Integer logLevel = Log.INFO;

    public String getLogFolder(String name) {
        String finalName = "";
        if (name == null) {
            finalName = this.tag;
        } else {
            finalName = name;
        }
        // A null name falls back to the current tag, so the folder is <external storage
        // root>/<name or tag>.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + finalName;
    }

    public void init(String name) {
        this.tag = name;
        // The three printers receive every entry that passes the level filter. The file printer
        // names files by date, so each day gets its own file, and no backup copies are made.
        XLog.init(
                new LogConfiguration.Builder()
                        .logLevel(this.logLevel)
                        .tag(this.tag).

                        build(),
                new Printer[]{new AndroidPrinter(),
                new ConsolePrinter(),
                new FilePrinter.Builder(getLogFolder(name)).fileNameGenerator(
                        new DateFileNameGenerator())
                        .backupStrategy(new NeverBackupStrategy())
                        .cleanStrategy(new FileLastModifiedCleanStrategy(FILE_KEEP_TIME))
                        .flattener(new PatternFlattener(LINE_PATTERN)).build()}
        );
    }

    public void record(String level, String tag, String desc, Object message, Object object) {
        // Switching on a String throws NullPointerException when level is null. Any unknown level
        // string is logged as info.
        switch (level) {
            case Constants.LOG_LEVEL_DEBUG:
                debug(tag, desc, message, object);
                break;
            case Constants.LOG_LEVEL_INFO:
                info(tag, desc, message, object);
                break;
            case Constants.LOG_LEVEL_ERROR:
                error(tag, desc, message, object);
                break;
            case Constants.LOG_LEVEL_WARN:
                warn(tag, desc, message, object);
                break;
            default:
                info(tag, desc, message, object);
        }
    }

    public void debug(String tag, String desc, Object message, Object object) {
        XLog.d(MSG_PATTERN, tag, desc, message, object);
    }

    public void info(String tag, String desc, Object message, Object object) {
        XLog.i(MSG_PATTERN, tag, desc, message, object);
    }

    public void error(String tag, String desc, Object message, Object object) {
        XLog.e(MSG_PATTERN, tag, desc, message, object);
    }

    public void warn(String tag, String desc, Object message, Object object) {
        XLog.w(MSG_PATTERN, tag, desc, message, object);
    }

    /**
     * name is used as a directory path, not as a folder name under external storage as in
     * getLogFolder.
     */
    public ArrayList<String> getAllLogFile(String name) throws JSONException {
        ArrayList<String> list = new ArrayList();
        File userDir = new File(name);
        File[] files = userDir.listFiles();//；listFiles()同样表示指定路径下的文件列表。
        // listFiles returns null when the path is missing, is not a directory, or cannot be read,
        // so the list comes back empty.
        if (files == null) {
            return list;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // The sign of the long difference is mapped to 1/0/-1 instead of being cast to
                // int, which could overflow. When o1 is modified at 100 and o2 at 200, the result
                // is 1, so o2 sorts first.
                long diff = o2.lastModified() - o1.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });//根据文件修改时间排序，最新的在前
        for (int i = 0; i < files.length; i++) {

            // Subdirectories are skipped, so only plain file names are returned.
            if (!files[i].isDirectory()) {

                list.add(files[i].getName());
            }

        }
        return list;
    }
}

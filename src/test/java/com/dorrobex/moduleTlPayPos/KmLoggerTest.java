/*
 * Records log lines through the KmLogger module and reads them back. The folder is the app id's
 * directory on external storage. The single log file listed there must hold the formatted warning
 * and not the record whose msg was blank. Because the log is written on another thread, the file
 * list is polled until it is non-empty or 200 tries have passed.
 */
package com.dorrobex.moduleTlPayPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class KmLoggerTest {

    @Test
    public void recordsIntoTheAppsLogFolder() throws Exception {
        Host host = new Host(null);
        String appId = "A6000000000001"; // the widget id of example/config.xml
        host.call("KmLogger", "record", "{\"level\":\"WARN\",\"url\":\"page.html\",\"tag\":\"pay\",\"msg\":\"paid\",\"extra\":{\"n\":1}}", 50);
        // a blank msg is dropped
        host.call("KmLogger", "record", "{\"url\":\"page.html\",\"msg\":\" \"}", 50);

        String tag = "{\"tag\":\"" + appId + "\"}";
        // The tag is the app id, and getFolder_sync answers with the folder's path.
        String folder = host.call("KmLogger", "getFolder_sync", tag, 0).get(0).getJSONObject("ret")
                .getJSONObject("result").getString("path");
        assertEquals(new File(Environment.getExternalStorageDirectory(), appId).getAbsolutePath(), folder);

        JSONObject list = null;
        for (int i = 0; i < 200 && (list == null || list.length() == 0); i++) { // xlog writes on its own thread
            Thread.sleep(20);
            list = host.call("KmLogger", "getAllLogFile_sync", tag, 0).get(0).getJSONObject("ret")
                    .getJSONObject("result").getJSONObject("list");
        }
        assertEquals(1, list.length());
        // The list maps index strings to file names, so key 0 is the one file found.
        String log = new String(Files.readAllBytes(new File(folder, list.getString("0")).toPath()), StandardCharsets.UTF_8);
        // A record is written as its fields joined by ||, with the level shown as W/ followed by
        // the app id.
        assertTrue(log, log.contains("||W/" + appId + "||page.html||pay||paid||{\"n\":1}"));
        // The blank-msg record had no tag, so had it been written it would have left an empty
        // field after page.html.
        assertTrue(!log.contains("||page.html||||"));
    }
}

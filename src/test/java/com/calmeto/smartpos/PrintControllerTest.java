/*
 * Checks that PrintController, once initialised on the host activity, prints a slip of type 3 and
 * reports success exactly once through its Callback. host.pump runs after init and again after
 * print, so queued work can finish before the assertions. The printed file is then searched for
 * under the print.dir system property.
 */
package com.calmeto.smartpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PrintControllerTest {

    @Test
    public void printsThroughTheServiceAndCallsBack() throws Exception {
        Host host = new Host(null);
        List<String> answers = new ArrayList<>();
        PrintController controller = PrintController.getInstance();
        controller.init(host.activity);
        host.pump();
        // nanoTime makes the slip unique, so a file left over from an earlier run cannot satisfy
        // the check.
        String slip = "小票 No." + System.nanoTime();
        controller.print(3, slip, new Callback() {
            @Override
            public void onSuccess() {
                answers.add("ok");
            }

            @Override
            public void onError(int code, String msg) {
                answers.add(code + msg);
            }
        });
        host.pump();
        // Exactly one answer is expected: a second answer, or an error string built from code plus
        // msg, would fail here.
        assertEquals(List.of("ok"), answers);
        boolean printed = false;
        for (File job : new File(System.getProperty("print.dir")).listFiles((d, name) -> name.startsWith("calmeto-"))) {
            // Only an exact match counts. The file must hold "type 3", a newline, the slip and a
            // trailing newline, with 3 being the type passed to print.
            printed |= new String(Files.readAllBytes(job.toPath()), StandardCharsets.UTF_8).equals("type 3\n" + slip + "\n");
        }
        assertTrue(printed);
    }
}

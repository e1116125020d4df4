package host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The start: {@code mvn -q -Pexample test -Dmodule=X -Dmethod=Y -Dparams='{...}'} calls one jsmethod the way
 * the engine does and prints each answer as JSON; -Dmethod=A,B calls them in turn on the same module.
 * -Dapps=A,B installs only those stand-in apps (names of apps.json; "none" for none), -Dwait=ms how long
 * to wait for an answer that comes later.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String apps = System.getProperty("apps", "");
        Host host = new Host(apps.isEmpty() ? null : new HashSet<>(Arrays.asList(apps.split(","))));
        for (String method : System.getProperty("method").split(",")) {
            for (JSONObject answer : host.call(System.getProperty("module"), method,
                    System.getProperty("params", "{}"), Long.getLong("wait", 5000))) {
                System.out.println(answer.toString());
            }
        }
    }
}

package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.Looper;

import com.uzmap.pkg.uzcore.UZAppActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Plays the host engine and the OS under Robolectric: starts the app (config.xml, the delegates of
 * module.json), installs the stand-in apps of apps.json, creates modules and calls their jsmethods,
 * and routes every activity a module starts to its stand-in, handing the result back.
 */
public class Host {

    public final UZAppActivity activity;
    private final ActivityController<UZAppActivity> controller;
    private final Map<String, String> moduleClasses = new HashMap<>();
    private final Map<String, Object> modules = new HashMap<>();
    private final List<Running> running = new ArrayList<>();

    /** An activity that the host routed to a stand-in; requestCode is -1 when no result is wanted. */
    private static class Running {
        ActivityController<? extends Activity> controller;
        int requestCode;
    }

    /** Starts the app with the stand-in apps named in {@code apps} installed (null: all of them). */
    public Host(Set<String> apps) throws Exception {
        loadSettings();
        // Each Host is a new app process, but Robolectric keeps one class loader across tests: drop the
        // instance that the payment SDK keeps for the whole process.
        java.lang.reflect.Field sytApi = Class.forName("com.ixdevo.shouyintong.sdk.api.SytFactory").getDeclaredField("sytApi");
        sytApi.setAccessible(true);
        sytApi.set(null, null);
        controller = Robolectric.buildActivity(UZAppActivity.class);
        activity = controller.get();
        try (InputStream in = new FileInputStream(System.getProperty("config", "example/config.xml"))) {
            activity.loadConfig(in);
        }
        JSONObject moduleJson = new JSONObject(read("module.json"));
        JSONArray list = moduleJson.getJSONArray("modules");
        for (int i = 0; i < list.length(); i++) {
            moduleClasses.put(list.getJSONObject(i).getString("name"), list.getJSONObject(i).getString("class"));
        }
        JSONArray delegates = moduleJson.getJSONArray("delegates");
        for (int i = 0; i < delegates.length(); i++) {
            activity.addDelegate((ApplicationDelegate) Class.forName(delegates.getString(i)).getConstructor().newInstance());
        }
        install(apps);
        // the terminal's own hardware: a back camera (the scanners') and a player for any sound
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        controller.setup();
    }

    private static void loadSettings() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("example/settings.properties")) {
            settings.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String name : settings.stringPropertyNames()) {
            if (System.getProperty(name) == null) {
                System.setProperty(name, settings.getProperty(name));
            }
        }
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** The OS's part: puts the stand-in apps in the package manager and their services behind bindService. */
    private void install(Set<String> apps) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        JSONArray list = new JSONArray(read("example/apps.json"));
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            if (apps != null && !apps.contains(entry.getString("name"))) {
                // as on a device, binding a service of an app that is not installed fails
                JSONArray absent = entry.optJSONArray("services");
                for (int j = 0; absent != null && j < absent.length(); j++) {
                    shadowOf(app).declareActionUnbindable(absent.getJSONObject(j).getString("action"));
                }
                continue;
            }
            String pkg = entry.getString("package");
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = System.getProperty(pkg + ".versionName", "1.0");
            info.setLongVersionCode(Long.getLong(pkg + ".versionCode", 0));
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            pm.installPackage(info);
            JSONArray activities = entry.optJSONArray("activities");
            for (int j = 0; activities != null && j < activities.length(); j++) {
                JSONObject a = activities.getJSONObject(j);
                ComponentName component = new ComponentName(pkg, a.getString("class"));
                pm.addActivityIfNotPresent(component);
                JSONArray actions = a.optJSONArray("actions");
                for (int k = 0; actions != null && k < actions.length(); k++) {
                    IntentFilter filter = new IntentFilter(actions.getString(k));
                    filter.addCategory(Intent.CATEGORY_DEFAULT);
                    pm.addIntentFilterForActivity(component, filter);
                }
            }
            JSONArray services = entry.optJSONArray("services");
            for (int j = 0; services != null && j < services.length(); j++) {
                JSONObject s = services.getJSONObject(j);
                ComponentName component = new ComponentName(pkg, s.getString("binder"));
                Intent intent = new Intent(s.optString("action", null));
                if (s.has("package")) {
                    intent.setPackage(s.getString("package"));
                }
                if (s.optBoolean("explicit")) { // the code finds the service by its action, then binds its component
                    pm.addServiceIfNotPresent(component);
                    pm.addIntentFilterForService(component, new IntentFilter(intent.getAction()));
                    intent.setComponent(component);
                }
                IBinder binder = (IBinder) newInstance(s.getString("binder"), app);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
            }
            JSONArray providers = entry.optJSONArray("providers");
            for (int j = 0; providers != null && j < providers.length(); j++) {
                JSONObject p = providers.getJSONObject(j);
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> cls = (Class<? extends ContentProvider>) Class.forName(p.getString("class"));
                Robolectric.buildContentProvider(cls).create(p.getString("authority"));
            }
        }
    }

    private static Object newInstance(String className, Context context) throws Exception {
        Class<?> cls = Class.forName(className);
        try {
            return cls.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException e) {
            return cls.getConstructor().newInstance();
        }
    }

    /** The module named in module.json, created once as the engine does for a page. */
    public Object module(String name) throws Exception {
        Object module = modules.get(name);
        if (module == null) {
            String className = moduleClasses.get(name);
            if (className == null) {
                throw new IllegalArgumentException("no module " + name + " in module.json");
            }
            module = Class.forName(className).getConstructor(UZWebView.class).newInstance(new UZWebView(activity));
            modules.put(name, module);
        }
        return module;
    }

    /**
     * Calls {@code jsmethod_<method>} of a module with params as the script would, and returns the answers:
     * for a _sync method its ModuleResult, else each success/error answer, as {ret} or {ret, err}.
     * A _sync method runs on a worker thread while the main looper runs; the others run on the main
     * thread, and their answers are collected until waitMs passes with none.
     */
    public List<JSONObject> call(String name, String method, String params, long waitMs) throws Exception {
        Object module = module(name);
        Method m = module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class);
        List<JSONObject> answers = Collections.synchronizedList(new ArrayList<>());
        UZModuleContext context = new UZModuleContext(params, activity, (ret, err, delete) -> {
            JSONObject answer = new JSONObject();
            try {
                answer.put("ret", ret == null ? JSONObject.NULL : ret);
                if (err != null) {
                    answer.put("err", err);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            answers.add(answer);
        });
        if (method.endsWith("_sync")) {
            Object[] result = new Object[1];
            Throwable[] failure = new Throwable[1];
            Thread worker = new Thread(() -> {
                Looper.prepare(); // as the web view's script bridge thread, which has a looper
                try {
                    result[0] = m.invoke(module, context);
                } catch (Throwable t) {
                    failure[0] = t;
                }
            });
            worker.start();
            while (worker.isAlive()) {
                pump();
            }
            if (failure[0] != null) {
                throw new IllegalStateException(failure[0]);
            }
            String ret = String.valueOf(result[0]); // a ModuleResult may hold no JSON
            answers.add(new JSONObject().put("ret", ret.equals("null") ? JSONObject.NULL : new JSONObject(ret)));
        } else {
            m.invoke(module, context);
            long quietSince = System.currentTimeMillis();
            int seen = 0;
            while (System.currentTimeMillis() - quietSince < (seen == 0 ? waitMs : Math.min(waitMs, 500))) {
                pump();
                if (answers.size() != seen) {
                    seen = answers.size();
                    quietSince = System.currentTimeMillis();
                }
            }
        }
        return new ArrayList<>(answers);
    }

    /** Runs the main looper for a moment of real time and routes what was started meanwhile. */
    public void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        route();
    }

    /** Starts each activity the app asked for on its stand-in (or own screen), and returns the results. */
    private void route() {
        ShadowActivity host = shadowOf(activity);
        Map<Intent, Integer> forResult = new IdentityHashMap<>();
        ShadowActivity.IntentForResult r;
        while ((r = host.getNextStartedActivityForResult()) != null) {
            if (r.requestCode >= 0) { // a plain start (-1) is taken from the started list below, once, whatever thread made it
                forResult.put(r.intent, r.requestCode);
            }
        }
        List<Intent> started = new ArrayList<>(forResult.keySet());
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (!forResult.containsKey(next)) {
                started.add(next);
            }
        }
        for (Intent intent : started) {
            Class<? extends Activity> cls = resolve(intent);
            if (cls == null) {
                continue; // no app for it on this device: the caller waits in vain, as on a device
            }
            controller.pause();
            Running run = new Running();
            run.requestCode = forResult.getOrDefault(intent, -1);
            run.controller = Robolectric.buildActivity(cls, intent).setup();
            running.add(run);
        }
        for (Running run : new ArrayList<>(running)) {
            Activity standIn = run.controller.get();
            if (!standIn.isFinishing()) {
                continue;
            }
            running.remove(run);
            run.controller.pause().stop().destroy();
            controller.resume();
            if (run.requestCode >= 0) {
                host.callOnActivityResult(run.requestCode, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> resolve(Intent intent) {
        String className = null;
        if (intent.getComponent() != null) {
            ComponentName component = intent.getComponent();
            boolean own = component.getPackageName().equals(activity.getPackageName());
            if (own || activity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                className = component.getClassName();
            }
        } else {
            ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
            if (info != null) {
                className = info.activityInfo.name;
            }
        }
        try {
            return className == null ? null : (Class<? extends Activity>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}

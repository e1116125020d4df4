/*
 * Stand-in for the host engine's activity (not the engine itself). It is the context that modules get
 * from getContext(): it holds the app's config.xml (widget id and name, feature params), tells the
 * application delegates of the app's start and of resume/pause/finish, and passes each activity result
 * to the module that started the activity.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class UZAppActivity extends Activity {

    private final AppInfo appInfo = new AppInfo();
    private final Map<String, String> features = new HashMap<>();
    private final List<ApplicationDelegate> delegates = new ArrayList<>();
    private final SparseArray<UZModule> resultTargets = new SparseArray<>();

    /** Reads the app's config.xml: {@code <widget id name><feature name><param name value/>}. */
    public void loadConfig(InputStream xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
        Element widget = doc.getDocumentElement();
        appInfo.appId = widget.getAttribute("id");
        NodeList names = widget.getElementsByTagName("name");
        appInfo.appName = names.getLength() > 0 ? names.item(0).getTextContent() : "";
        NodeList featureList = widget.getElementsByTagName("feature");
        for (int i = 0; i < featureList.getLength(); i++) {
            Element feature = (Element) featureList.item(i);
            NodeList params = feature.getElementsByTagName("param");
            for (int j = 0; j < params.getLength(); j++) {
                Element param = (Element) params.item(j);
                features.put(feature.getAttribute("name") + "/" + param.getAttribute("name"), param.getAttribute("value"));
            }
        }
    }

    public String getFeatureValue(String feature, String param) {
        return features.get(feature + "/" + param);
    }

    /** Registers an application delegate and tells it that the application was created. */
    public void addDelegate(ApplicationDelegate delegate) {
        delegates.add(delegate);
        delegate.onApplicationCreate(getApplicationContext(), appInfo);
    }

    public void startActivityForResult(UZModule module, Intent intent, int requestCode) {
        resultTargets.put(requestCode, module);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UZModule module = resultTargets.get(requestCode);
        if (module != null) {
            resultTargets.remove(requestCode);
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ApplicationDelegate delegate : delegates) {
            delegate.onActivityResume(this, appInfo);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ApplicationDelegate delegate : delegates) {
            delegate.onActivityPause(this, appInfo);
        }
    }

    @Override
    protected void onDestroy() {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onActivityFinish(this, appInfo);
        }
        super.onDestroy();
    }
}

// Stand-in for the Firebase Remote Config SDK (not served by the registries here): defaults read from
// an XML resource, with values "fetched" from a console (set by tests) over them. There is no server
// here, so fetchAndActivate completes with false.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    final Map<String, String> defaults = new HashMap<>(), fetched = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads <defaultsMap><entry><key>k</key><value>v</value></entry>..</defaultsMap> at once. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        defaults.clear();
        try {
            XmlResourceParser x = FirebaseInitProvider.appContext.getResources().getXml(xmlResId);
            String k = null;
            for (int e; (e = x.next()) != XmlPullParser.END_DOCUMENT; ) {
                if (e != XmlPullParser.START_TAG) continue;
                if (x.getName().equals("key")) k = x.nextText();
                else if (x.getName().equals("value")) defaults.put(k, x.nextText());
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        return new FirebaseRemoteConfigValue(fetched.containsKey(key) ? fetched.get(key) : defaults.get(key));
    }

    public String getString(String key) {
        String v = getValue(key).value;
        return v == null ? "" : v;
    }

    /** For tests: a value as published from the console; null removes it. */
    public void setFetchedValue(String key, String value) {
        if (value == null) fetched.remove(key); else fetched.put(key, value);
    }

    /** For tests: drops every fetched value. */
    public void clearFetchedValues() {
        fetched.clear();
    }
}

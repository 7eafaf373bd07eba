// Stand-in for the Firebase Remote Config SDK (not served by the registries here): one config value.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    /** 0 when the value is missing or not a number. */
    public double asDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

// Stand-in for the Firebase Realtime Database SDK (not served by the registries here): the value at
// one node of the in-memory tree, read back as a plain value or as a bean through its setters.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {
    final String key;
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** The child key of a bean's getX/setX: "x". */
    static String property(String accessor) {
        return Character.toLowerCase(accessor.charAt(3)) + accessor.substring(4);
    }

    /** A bean gets its no-arg constructor, then setX(..) fed from key "x" (numbers converted). */
    public <T> T getValue(Class<T> c) {
        if (value == null || c.isInstance(value)) return c.cast(value);
        try {
            T o = c.getConstructor().newInstance();
            for (Method s : c.getMethods()) {
                String n = s.getName();
                if (!n.startsWith("set") || n.length() < 4 || s.getParameterCount() != 1) continue;
                Object v = ((Map<?, ?>) value).get(property(n));
                Class<?> t = s.getParameterTypes()[0];
                if (v instanceof Number) {
                    Number x = (Number) v;
                    if (t == int.class) v = x.intValue();
                    else if (t == long.class) v = x.longValue();
                    else if (t == double.class) v = x.doubleValue();
                }
                if (v != null) s.invoke(o, v);
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

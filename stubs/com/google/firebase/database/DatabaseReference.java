// Stand-in for the Firebase Realtime Database SDK (not served by the registries here): a path in the
// in-memory tree. Values are stored as strings, numbers, booleans and TreeMaps (a bean becomes a map
// of its getter properties); listeners are called synchronously on the calling thread.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
public class DatabaseReference {
    static final TreeMap<String, Object> root = new TreeMap<>();
    /** Each entry is {path, ValueEventListener or ChildEventListener}. */
    static final List<Object[]> listeners = new ArrayList<>();
    static long lastKey = System.currentTimeMillis() * 1000;
    final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String p) {
        String s = path;
        for (String k : p.split("/")) if (!k.isEmpty()) s += "/" + k;
        return new DatabaseReference(s);
    }

    /** Keys are fixed-width numbers, so they sort in creation order. */
    public synchronized DatabaseReference push() {
        // Keys here are a dash followed by 19 digits, not the 20-character push IDs that Firebase
        // generates.
        return child(String.format("-%019d", ++lastKey));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Here the write and every matching listener finish before this returns, and the Task is
     * already complete, whereas Firebase calls listeners back later on the main thread; also,
     * setting an existing direct child to null reports onChildChanged with a null snapshot, where
     * Firebase reports onChildRemoved.
     */
    public Task<Void> setValue(Object value) {
        List<Runnable> calls = new ArrayList<>();
        for (Object[] e : listeners) {
            String p = (String) e[0];
            if (e[1] instanceof ValueEventListener) {
                if (under(path, p) || under(p, path)) calls.add(() -> ((ValueEventListener) e[1]).onDataChange(snap(p)));
            } else if (under(path, p) && !path.equals(p)) {
                String c = p + "/" + path.substring(p.length() + 1).split("/")[0];
                boolean added = get(c) == null;
                calls.add(() -> {
                    ChildEventListener l = (ChildEventListener) e[1];
                    DataSnapshot s = snap(c);
                    String prev = ((TreeMap<String, Object>) get(p)).lowerKey(s.getKey());
                    if (added) l.onChildAdded(s, prev); else l.onChildChanged(s, prev);
                });
            }
        }
        TreeMap<String, Object> m = root;
        String[] keys = path.substring(Math.min(1, path.length())).split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(m.get(keys[i]) instanceof TreeMap)) m.put(keys[i], new TreeMap<String, Object>());
            m = (TreeMap<String, Object>) m.get(keys[i]);
        }
        Object v = toTree(value);
        if (path.isEmpty()) {
            root.clear();
            if (v instanceof Map) root.putAll((Map<String, Object>) v);
        } else if (v == null) m.remove(keys[keys.length - 1]);
        else m.put(keys[keys.length - 1], v);
        for (Runnable r : calls) r.run();
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener l) {
        listeners.add(new Object[]{path, l});
        // The first value arrives synchronously here, whereas Firebase delivers it asynchronously.
        l.onDataChange(snap(path));
        return l;
    }

    public ChildEventListener addChildEventListener(ChildEventListener l) {
        listeners.add(new Object[]{path, l});
        Object n = get(path);
        String prev = null;
        if (n instanceof Map) for (Map.Entry<String, Object> e : new TreeMap<>((Map<String, Object>) n).entrySet()) {
            l.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), prev);
            prev = e.getKey();
        }
        return l;
    }

    public void removeEventListener(ChildEventListener l) {
        listeners.removeIf(e -> e[1] == l);
    }

    /** True when path a is b or below it. */
    static boolean under(String a, String b) {
        return (a + "/").startsWith(b + "/");
    }

    static Object get(String p) {
        Object n = root;
        for (String k : p.split("/")) if (!k.isEmpty()) n = n instanceof Map ? ((Map<?, ?>) n).get(k) : null;
        return n;
    }

    static DataSnapshot snap(String p) {
        return new DataSnapshot(new DatabaseReference(p).getKey(), get(p));
    }

    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean) return v;
        TreeMap<String, Object> m = new TreeMap<>();
        try {
            if (v instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) put(m, String.valueOf(e.getKey()), e.getValue());
            else for (Method g : v.getClass().getMethods()) {
                String n = g.getName();
                if (n.startsWith("get") && n.length() > 3 && g.getParameterCount() == 0 && g.getDeclaringClass() != Object.class)
                    put(m, DataSnapshot.property(n), g.invoke(v));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return m;
    }

    static void put(TreeMap<String, Object> m, String k, Object v) {
        v = toTree(v);
        if (v != null) m.put(k, v);
    }
}

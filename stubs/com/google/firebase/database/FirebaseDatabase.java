// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory JSON-like tree per
// process, optionally loaded from the JSON file named by the system property firebase.database.json.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Key order: integer keys (all digits) numerically first, then the others as strings. */
    static final Comparator<String> ORDER = new Comparator<String>() {
        // Digit keys of up to 18 characters sort as numbers here, while Firebase gives that place
        // only to keys that parse as a 32-bit integer.
        public int compare(String a, String b) {
            boolean ia = isInt(a), ib = isInt(b);
            if (ia != ib) return ia ? -1 : 1;
            int c = ia ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : 0;
            return c != 0 ? c : a.compareTo(b);
        }
    };

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Object[]> listeners = new ArrayList<>(); // {String[] path, ValueEventListener}
    // Inner nodes are TreeMaps (ORDER) that are never changed once in the tree: a write copies the
    // maps along its path, so a snapshot can keep any node as it is.
    private Object root;

    private FirebaseDatabase() {
        String file = System.getProperty("firebase.database.json");
        if (file == null || file.isEmpty()) return;
        try {
            String text = new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
            root = normalize(new JSONTokener(text).nextValue());
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read firebase.database.json " + file, e);
        }
    }

    /**
     * Needs no FirebaseApp here, whereas the library's getInstance() throws when the default app
     * has not been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    synchronized void write(String[] path, Object value) {
        Object old = root;
        root = put(root, path, 0, normalize(value));
        for (Object[] l : listeners) {
            Object now = get(root, (String[]) l[0]);
            if (!Objects.equals(get(old, (String[]) l[0]), now)) deliver((String[]) l[0], (ValueEventListener) l[1], now, true);
        }
    }

    synchronized void listen(String[] path, ValueEventListener listener, boolean keep) {
        if (keep) listeners.add(new Object[] {path, listener});
        deliver(path, listener, get(root, path), keep);
    }

    synchronized void unlisten(String[] path, ValueEventListener listener) {
        for (Iterator<Object[]> it = listeners.iterator(); it.hasNext(); ) {
            Object[] l = it.next();
            if (l[1] == listener && Arrays.equals((String[]) l[0], path)) it.remove();
        }
    }

    private synchronized boolean listening(String[] path, ValueEventListener listener) {
        for (Object[] l : listeners) if (l[1] == listener && Arrays.equals((String[]) l[0], path)) return true;
        return false;
    }

    private void deliver(final String[] path, final ValueEventListener listener, Object value, final boolean kept) {
        final DataSnapshot snapshot = new DataSnapshot(path.length == 0 ? null : path[path.length - 1], value);
        main.post(new Runnable() {
            public void run() {
                // Only onDataChange is ever called in this stub, while the library calls
                // onCancelled when a read is refused, for example by security rules.
                if (instance == FirebaseDatabase.this && (!kept || listening(path, listener))) listener.onDataChange(snapshot);
            }
        });
    }

    /** The path's keys; a key can't hold '.', '#', '$', '[' or ']'. */
    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        if (path.matches(".*[.#$\\[\\]].*")) throw new DatabaseException("Invalid path: " + path);
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out.toArray(new String[0]);
    }

    static Object get(Object node, String[] path) {
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> m = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>(ORDER);
        Object child = put(m.get(path[i]), path, i + 1, value);
        if (child == null) m.remove(path[i]); else m.put(path[i], child);
        return m.isEmpty() ? null : m;
    }

    /** Turns JSON, maps and lists into the tree's form; empty nodes and nulls become null. */
    private static Object normalize(Object v) {
        if (v == null || v == JSONObject.NULL) return null;
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        TreeMap<String, Object> m = new TreeMap<>(ORDER);
        if (v instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String k = it.next();
                putChild(m, k, ((JSONObject) v).opt(k));
            }
        } else if (v instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) v).length(); i++) putChild(m, "" + i, ((JSONArray) v).opt(i));
        } else if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) putChild(m, String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof List) {
            for (int i = 0; i < ((List<?>) v).size(); i++) putChild(m, "" + i, ((List<?>) v).get(i));
        } else {
            return v;
        }
        return m.isEmpty() ? null : m;
    }

    private static void putChild(TreeMap<String, Object> m, String key, Object value) {
        Object n = normalize(value);
        if (n != null) m.put(key, n);
    }

    private static boolean isInt(String s) {
        if (s.isEmpty() || s.length() > 18) return false;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) < '0' || s.charAt(i) > '9') return false;
        return true;
    }
}

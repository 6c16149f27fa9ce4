// Stand-in for Firebase Realtime Database's DataSnapshot: a fixed view of one node of the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value; // a tree node: never changed once in the tree

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        String[] p = FirebaseDatabase.split(path);
        return p.length == 0 ? this : new DataSnapshot(p[p.length - 1], FirebaseDatabase.get(value, p));
    }

    /** Children in key order: integer keys numerically first, then the others. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) out.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return out;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** A leaf as stored, an ArrayList for keys 0..n-1, else a LinkedHashMap; null when missing. */
    public Object getValue() {
        return plain(value);
    }

    /** String gives a leaf's text; other classes get getValue() cast. */
    public <T> T getValue(Class<T> type) {
        Object v = getValue();
        return v != null && type == String.class ? type.cast(String.valueOf(v)) : type.cast(v);
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> m = (Map<?, ?>) node;
        boolean list = true;
        int i = 0;
        for (Object k : m.keySet()) list &= k.equals("" + i++);
        if (list) {
            List<Object> out = new ArrayList<>();
            for (Object v : m.values()) out.add(plain(v));
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : m.entrySet()) out.put((String) e.getKey(), plain(e.getValue()));
        return out;
    }
}

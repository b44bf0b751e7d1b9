/*
 * Stand-in for the Firebase Realtime Database SDK (see FirebaseDatabase): the in-memory tree that
 * stands for the server, with its listeners. Inner nodes are maps ordered by key, leaves are
 * String, Long, Double or Boolean; empty nodes do not exist.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Tree {

    /**
     * Keys that read as 32-bit integers come first, by value; the others follow as text.
     */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIndex(a);
            Integer ib = asIndex(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    private int pushCounter;

    static String normalize(String path) {
        StringBuilder normalized = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                normalized.append(normalized.length() > 0 ? "/" : "").append(segment);
            }
        }
        return normalized.toString();
    }

    private static Integer asIndex(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushCounter = now == lastPushTime ? pushCounter + 1 : 0;
        lastPushTime = now;
        // Keys here are "-K", the 13-digit millisecond time and a 5-digit count of keys already
        // made in that millisecond, so they sort by creation as text; for example, the third key
        // in one millisecond ends in 00002. The real client instead builds 20-character keys from
        // an encoded time and random characters.
        return String.format("-K%013d%05d", now, pushCounter);
    }

    void set(String path, Object value) {
        synchronized (this) {
            put(path, store(value));
        }
        changed(path);
    }

    void update(String path, Map<String, Object> children) {
        synchronized (this) {
            for (Map.Entry<String, Object> child : children.entrySet()) {
                put(normalize(path + "/" + child.getKey()), store(child.getValue()));
            }
        }
        changed(path);
    }

    void complete(final DatabaseReference.CompletionListener listener, final DatabaseReference ref) {
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The error passed is always null here, after a local write; the real client
                    // calls back once the server has answered, with a DatabaseError when the
                    // server rejects the write.
                    listener.onComplete(null, ref);
                }
            });
        }
    }

    /**
     * The current value is delivered at once; a lasting listener then hears every write at, under
     * or above its path.
     */
    void listen(String path, ValueEventListener listener, boolean single) {
        // Nothing here ever calls onCancelled, whereas the real client calls it when the server
        // denies the read at this path.
        Registration registration = new Registration(normalize(path), listener);
        synchronized (this) {
            if (!single) {
                registrations.add(registration);
            }
            deliver(registration);
        }
    }

    void unlisten(final ValueEventListener listener) {
        synchronized (this) {
            registrations.removeIf(registration -> registration.listener == listener);
        }
    }

    private void changed(String path) {
        synchronized (this) {
            for (Registration registration : registrations) {
                if (related(path, registration.path)) {
                    deliver(registration);
                }
            }
        }
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /**
     * The node at path as it is now.
     */
    synchronized DataSnapshot read(String path) {
        path = normalize(path);
        String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
        return new DataSnapshot(key, copy(get(path)));
    }

    private void deliver(final Registration registration) {
        final DataSnapshot snapshot = read(registration.path);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private Object get(String path) {
        Object node = root;
        if (!path.isEmpty()) {
            for (String segment : path.split("/")) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            }
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private void put(String path, Object value) {
        if (path.isEmpty()) {
            root = value instanceof TreeMap ? (TreeMap<String, Object>) value : new TreeMap<String, Object>(KEY_ORDER);
            return;
        }
        String[] segments = path.split("/");
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> node = root;
        for (int i = 0; i < segments.length - 1; i++) {
            parents.add(node);
            Object next = node.get(segments[i]);
            if (!(next instanceof TreeMap)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>(KEY_ORDER);
                node.put(segments[i], next);
            }
            node = (TreeMap<String, Object>) next;
        }
        if (value == null) {
            node.remove(segments[segments.length - 1]);
            // A node left without children no longer exists.
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(segments[i]);
                node = parents.get(i);
            }
        } else {
            node.put(segments[segments.length - 1], value);
        }
    }

    /**
     * Turns a written value into tree form: whole numbers become Long, lists nodes keyed by index,
     * and null or empty values nothing. Arrays are refused, as the real client refuses them.
     */
    private static Object store(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            boolean whole = !(value instanceof Double || value instanceof Float) || number == Math.rint(number);
            if (whole) {
                return ((Number) value).longValue();
            }
            return number;
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = store(entry.getValue());
                if (child != null) {
                    node.put(String.valueOf(entry.getKey()), child);
                }
            }
        } else if (value instanceof Collection) {
            Object[] items = ((Collection<?>) value).toArray();
            for (int i = 0; i < items.length; i++) {
                Object child = store(items[i]);
                if (child != null) {
                    node.put(String.valueOf(i), child);
                }
            }
        } else {
            throw new IllegalArgumentException("Can't store a value of " + value.getClass());
        }
        return node.isEmpty() ? null : node;
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return copy;
        }
        return node;
    }

    /**
     * A node whose keys are all indexes, at least half of those up to the largest present, reads
     * as a List with null in the gaps; other nodes read as a Map.
     */
    static Object toValue(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int largest = -1;
        boolean indexes = true;
        for (Object key : map.keySet()) {
            Integer index = asIndex((String) key);
            if (index == null || index < 0) {
                indexes = false;
                break;
            }
            largest = Math.max(largest, index);
        }
        if (indexes && largest < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= largest; i++) {
                list.add(toValue(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> value = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            value.put((String) entry.getKey(), toValue(entry.getValue()));
        }
        return value;
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}

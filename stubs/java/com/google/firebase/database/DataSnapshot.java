/*
 * Stand-in for the Firebase Realtime Database SDK (see FirebaseDatabase): an immutable copy of
 * one node, taken when the event was raised.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    /**
     * A Map, a List (for nodes keyed 0, 1, 2...), a String, a Long, a Double or a Boolean; null
     * when the node does not exist.
     */
    public Object getValue() {
        return Tree.toValue(node);
    }

    public DataSnapshot child(String path) {
        Object current = node;
        String childKey = key;
        for (String segment : Tree.normalize(path).split("/")) {
            childKey = segment;
            current = current instanceof Map ? ((Map<?, ?>) current).get(segment) : null;
        }
        return new DataSnapshot(childKey, current);
    }

    /**
     * The children in key order: integer keys first by value, then the others as text.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) node;
            for (Object childKey : map.keySet()) {
                children.add(new DataSnapshot((String) childKey, map.get(childKey)));
            }
        }
        return children;
    }
}

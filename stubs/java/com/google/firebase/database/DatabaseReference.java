/*
 * Stand-in for the Firebase Realtime Database SDK (see FirebaseDatabase): a path in the tree.
 * Leading, trailing and doubled "/" in paths are ignored.
 */
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {

    private final Tree tree;
    private final String path;

    DatabaseReference(Tree tree, String path) {
        this.tree = tree;
        this.path = Tree.normalize(path);
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(tree, path + "/" + childPath);
    }

    /**
     * A new child with a unique key that sorts after every key pushed before it.
     */
    public DatabaseReference push() {
        return child(tree.pushKey());
    }

    /**
     * The last segment of the path, or null for the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Maps become nodes, lists nodes keyed by index; null removes the node. An array throws.
     */
    public void setValue(Object value) {
        tree.set(path, value);
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        tree.complete(listener, this);
    }

    /**
     * Each key, which may itself be a path, is set under this node; other children stay.
     */
    public void updateChildren(Map<String, Object> children) {
        tree.update(path, children);
    }

    public void updateChildren(Map<String, Object> children, CompletionListener listener) {
        updateChildren(children);
        tree.complete(listener, this);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.listen(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        tree.unlisten(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        tree.listen(path, listener, true);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}

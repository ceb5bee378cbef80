// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one node of the in-memory tree.
// getValue(Class) maps the node to the class with Gson (JSON keys are the class's field names).
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final JsonElement node;

    DataSnapshot(DatabaseReference ref, JsonElement node) {
        this.ref = ref;
        this.node = node;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return node != null;
    }

    /** The node mapped to valueType, or null when the node does not exist. */
    public <T> T getValue(Class<T> valueType) {
        return node == null ? null : FirebaseDatabase.GSON.fromJson(node, valueType);
    }

    public DataSnapshot child(String path) {
        JsonElement child = node;
        for (String key : FirebaseDatabase.segments(path)) child = FirebaseDatabase.childOf(child, key);
        return new DataSnapshot(ref.child(path), child == null || child.isJsonNull() ? null : child);
    }

    public long getChildrenCount() {
        return FirebaseDatabase.childKeys(node).size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : FirebaseDatabase.childKeys(node)) children.add(child(key));
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + node + " }";
    }
}

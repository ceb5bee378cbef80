// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// served: a small tree database held in memory. The tree is loaded from the JSON file named by the
// Java system property "dhamma.tree.json" (for example -Ddhamma.tree.json=/path/tree.json); with
// the property unset, or the file missing, the tree starts empty. Naming another file and calling
// getInstance() again gives a fresh instance loaded from that file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    /** The system property naming the JSON file the tree is loaded from. */
    public static final String TREE_JSON_PROPERTY = "dhamma.tree.json";

    private static final String TAG = "FirebaseDatabase";
    static final Gson GSON = new Gson();

    private static FirebaseDatabase instance;
    private static String instancePath;

    private JsonObject root = new JsonObject();
    /** Child listeners with the path they listen on, in the order they were added. */
    private final List<Object[]> childListeners = new ArrayList<>();
    /** Single-value reads not yet delivered, with their paths; removeEventListener cancels one. */
    private final List<Object[]> pendingReads = new ArrayList<>();

    private FirebaseDatabase(String path) {
        if (path == null) return;
        File file = new File(path);
        if (!file.isFile()) {
            Log.w(TAG, "tree file not found: " + path);
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement tree = JsonParser.parseReader(reader);
            if (tree.isJsonObject()) root = tree.getAsJsonObject();
        } catch (Exception e) {
            Log.w(TAG, "tree file unreadable: " + path, e);
        }
    }

    /**
     * Needs no FirebaseApp here, unlike Firebase, whose getInstance throws IllegalStateException
     * when the default FirebaseApp has not been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        String path = System.getProperty(TREE_JSON_PROPERTY);
        if (instance == null || !java.util.Objects.equals(path, instancePath)) {
            instance = new FirebaseDatabase(path);
            instancePath = path;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // ---- the tree ----

    static String[] segments(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) parts.add(s);
        return parts.toArray(new String[0]);
    }

    static JsonElement childOf(JsonElement node, String key) {
        if (node == null) return null;
        if (node.isJsonObject()) return node.getAsJsonObject().get(key);
        if (node.isJsonArray()) {
            JsonArray array = node.getAsJsonArray();
            try {
                int i = Integer.parseInt(key);
                return i >= 0 && i < array.size() ? array.get(i) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /** The node's children's keys in key order: integer keys first by value, then the rest. */
    static List<String> childKeys(JsonElement node) {
        List<String> keys = new ArrayList<>();
        if (node == null) return keys;
        if (node.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) keys.add(e.getKey());
            }
        } else if (node.isJsonArray()) {
            JsonArray array = node.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) keys.add(String.valueOf(i));
            }
        }
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static Integer asInt(String key) {
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    synchronized JsonElement read(String path) {
        JsonElement node = root;
        for (String key : segments(path)) node = childOf(node, key);
        if (node == null || node.isJsonNull()) return null;
        return node.deepCopy();
    }

    /** Writes value (null removes) at path, then tells the child listeners what changed. */
    synchronized void write(String path, JsonElement value) {
        if (value != null && (value.isJsonNull() || (value.isJsonObject() && value.getAsJsonObject().size() == 0))) {
            value = null;
        }
        List<JsonElement> before = new ArrayList<>();
        for (Object[] entry : childListeners) before.add(read((String) entry[0]));

        String[] keys = segments(path);
        if (keys.length == 0) {
            // A primitive written at the root leaves the tree empty here, because asObject keeps
            // only the entries of objects and arrays, while Firebase stores the primitive as the
            // root's value.
            root = value == null ? new JsonObject() : asObject(value);
        } else {
            JsonObject node = root;
            List<JsonObject> chain = new ArrayList<>();
            for (int i = 0; i < keys.length - 1; i++) {
                chain.add(node);
                JsonElement next = childOf(node, keys[i]);
                if (value == null && next == null) return;
                JsonObject nextObject = next == null ? new JsonObject() : asObject(next);
                node.add(keys[i], nextObject);
                node = nextObject;
            }
            if (value == null) {
                node.remove(keys[keys.length - 1]);
                // Empty parents disappear, as in the real database.
                for (int i = chain.size() - 1; i >= 0 && node.size() == 0; i--) {
                    chain.get(i).remove(keys[i]);
                    node = chain.get(i);
                }
            } else {
                node.add(keys[keys.length - 1], value.deepCopy());
            }
        }

        for (int i = 0; i < childListeners.size(); i++) {
            Object[] entry = childListeners.get(i);
            diff(entry, before.get(i), read((String) entry[0]));
        }
    }

    private static JsonObject asObject(JsonElement node) {
        if (node.isJsonObject()) return node.getAsJsonObject();
        JsonObject object = new JsonObject();
        if (node.isJsonArray()) {
            JsonArray array = node.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) object.add(String.valueOf(i), array.get(i));
            }
        }
        return object;
    }

    private void diff(Object[] entry, JsonElement before, JsonElement after) {
        String path = (String) entry[0];
        List<String> oldKeys = childKeys(before);
        List<String> newKeys = childKeys(after);
        for (String key : oldKeys) {
            if (!newKeys.contains(key)) {
                post(entry, EventKind.REMOVED, snapshot(path, key, childOf(before, key)), null);
            }
        }
        String previous = null;
        for (String key : newKeys) {
            JsonElement node = childOf(after, key);
            if (!oldKeys.contains(key)) {
                post(entry, EventKind.ADDED, snapshot(path, key, node), previous);
            } else if (!node.equals(childOf(before, key))) {
                post(entry, EventKind.CHANGED, snapshot(path, key, node), previous);
            }
            previous = key;
        }
    }

    private DataSnapshot snapshot(String parent, String key, JsonElement node) {
        return new DataSnapshot(new DatabaseReference(this, parent + "/" + key), node.deepCopy());
    }

    // ---- listeners ----

    private enum EventKind { ADDED, CHANGED, REMOVED }

    synchronized void addChildListener(String path, ChildEventListener listener) {
        Object[] entry = {path, listener};
        childListeners.add(entry);
        // The existing children arrive first, each as added, in key order.
        JsonElement node = read(path);
        String previous = null;
        for (String key : childKeys(node)) {
            post(entry, EventKind.ADDED, snapshot(path, key, childOf(node, key)), previous);
            previous = key;
        }
    }

    synchronized void removeChildListener(String path, ChildEventListener listener) {
        for (int i = childListeners.size() - 1; i >= 0; i--) {
            Object[] entry = childListeners.get(i);
            if (entry[0].equals(path) && entry[1] == listener) childListeners.remove(i);
        }
    }

    private synchronized boolean isListening(Object[] entry) {
        return childListeners.contains(entry);
    }

    /** Callbacks run on the main thread; a listener removed in between is not called any more. */
    private void post(Object[] entry, EventKind kind, DataSnapshot snapshot, String previousChildName) {
        ChildEventListener listener = (ChildEventListener) entry[1];
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isListening(entry)) return;
            switch (kind) {
                case ADDED: listener.onChildAdded(snapshot, previousChildName); break;
                case CHANGED: listener.onChildChanged(snapshot, previousChildName); break;
                case REMOVED: listener.onChildRemoved(snapshot); break;
            }
        });
    }

    /**
     * onCancelled is never called here, while Firebase calls it on a single-value listener when
     * the server denies the read.
     */
    void readOnce(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(new DatabaseReference(this, path), read(path));
        Object[] entry = {path, listener};
        synchronized (this) {
            pendingReads.add(entry);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!pendingReads.remove(entry)) return;
            }
            listener.onDataChange(snapshot);
        });
    }

    synchronized void removeValueListener(String path, ValueEventListener listener) {
        pendingReads.removeIf(entry -> entry[0].equals(path) && entry[1] == listener);
    }

    static JsonElement toTree(Object value) {
        if (value == null) return null;
        if (value instanceof JsonElement) return (JsonElement) value;
        JsonElement tree = GSON.toJsonTree(value);
        return tree instanceof JsonNull ? null : tree;
    }
}

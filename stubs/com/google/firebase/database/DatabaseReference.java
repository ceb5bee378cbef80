// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree of
// FirebaseDatabase (see there for the JSON file it is loaded from).
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = String.join("/", FirebaseDatabase.segments(path));
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** The last part of the path; null for the root. */
    public String getKey() {
        int slash = path.lastIndexOf('/');
        return path.isEmpty() ? null : path.substring(slash + 1);
    }

    public DatabaseReference getParent() {
        if (path.isEmpty()) return null;
        int slash = path.lastIndexOf('/');
        return new DatabaseReference(database, slash < 0 ? "" : path.substring(0, slash));
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(database, "");
    }

    public FirebaseDatabase getDatabase() {
        return database;
    }

    /** The existing children are delivered as added first, then every later change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeChildListener(path, listener);
    }

    /** Cancels a single-value read that has not been delivered yet. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeValueListener(path, listener);
    }

    /** Delivers the node's current value once (a snapshot that does not exist when it is absent). */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(path, listener);
    }

    /** Stores value (a model is turned into JSON with Gson; null removes the node). */
    public void setValue(Object value) {
        database.write(path, FirebaseDatabase.toTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}

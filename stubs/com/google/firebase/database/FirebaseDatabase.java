// Stand-in for the Firebase Realtime Database client, which no registry serves here: the
// server's data is a JSON tree read from the file named by the system property
// helloworld.database.file (default stubs/sample/database.json, relative to the working
// directory). References and queries are evaluated against that tree.
package com.google.firebase.database;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private static volatile JSONObject tree;

    boolean persistenceEnabled = false;

    private FirebaseDatabase() {
    }

    // getInstance
    public static synchronized FirebaseDatabase getInstance() {
        // No FirebaseApp is needed here, unlike the Firebase client, whose getInstance throws
        // IllegalStateException when the default app is not initialised.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    // setPersistenceEnabled(enabled): nothing is cached to disk here, the flag is only kept.
    public void setPersistenceEnabled(boolean enabled) {
        // A late call, after getReference, is not rejected here, unlike the Firebase client, which
        // throws DatabaseException once the instance is in use.
        persistenceEnabled = enabled;
    }

    // getReference(path)
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    // Replaces the whole server tree with the given JSON text (used by tests to serve their own
    // data). Queries answered after this call see the new tree.
    public static void load(String json) {
        try {
            tree = new JSONObject(json);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static JSONObject root() {
        if (tree == null) {
            String file = System.getProperty("helloworld.database.file", "stubs/sample/database.json");
            try {
                load(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException("cannot read database file " + file, e);
            }
        }
        return tree;
    }
}

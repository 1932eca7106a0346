/*
 * Stand-in for Cloud Firestore (not served here): an in-memory tree of collections, documents and fields.
 * load() seeds it from JSON: {collection: {documentId: {field: value, "/subcollection": {...}}}}.
 * Answers are real gms Tasks.
 */
package com.google.firebase.firestore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    /** A document: its fields (null while it doesn't exist) and its subcollections. */
    static class Node {
        Map<String, Object> fields;
        final Map<String, Map<String, Node>> collections = new HashMap<>();

        Node child(String collection, String id) {
            return collections.computeIfAbsent(collection, k -> new HashMap<>()).computeIfAbsent(id, k -> new Node());
        }
    }

    private static FirebaseFirestore instance;
    private final Node root = new Node();

    public static FirebaseFirestore getInstance() {
        // No FirebaseApp is needed here, whereas Firestore's getInstance() throws if none has been
        // initialized.
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /** Starts the store anew with the documents of a JSON text. */
    public static void load(String json) throws JSONException {
        // Firestore has no counterpart to load(). It replaces the singleton, so a
        // FirebaseFirestore fetched before the call keeps its old documents.
        instance = new FirebaseFirestore();
        fill(instance.root, new JSONObject(json));
    }

    private static void fill(Node parent, JSONObject collections) throws JSONException {
        for (Iterator<String> c = collections.keys(); c.hasNext(); ) {
            String collection = c.next();
            JSONObject documents = collections.getJSONObject(collection);
            for (Iterator<String> d = documents.keys(); d.hasNext(); ) {
                String id = d.next();
                Node node = parent.child(collection, id);
                node.fields = new HashMap<>();
                JSONObject fields = documents.getJSONObject(id);
                for (Iterator<String> f = fields.keys(); f.hasNext(); ) {
                    String name = f.next();
                    if (name.startsWith("/")) {
                        fill(node, new JSONObject().put(name.substring(1), fields.getJSONObject(name)));
                    } else {
                        node.fields.put(name, value(fields.get(name)));
                    }
                }
            }
        }
    }

    private static Object value(Object json) throws JSONException {
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(value(((JSONArray) json).get(i)));
            }
            return list;
        }
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> k = ((JSONObject) json).keys(); k.hasNext(); ) {
                String key = k.next();
                map.put(key, value(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof Integer || json instanceof Long) {
            return ((Number) json).longValue();
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** collection(). */
    public CollectionReference a(String collection) {
        return new CollectionReference(root, collection);
    }
}

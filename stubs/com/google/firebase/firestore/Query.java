/* Stand-in for Cloud Firestore's Query (not served here): a collection's documents, by id or by a field. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseFirestore.Node parent;
    final String name;
    private final String order;

    Query(FirebaseFirestore.Node parent, String name, String order) {
        this.parent = parent;
        this.name = name;
        this.order = order;
    }

    /** orderBy(): like Firestore, it leaves out the documents that lack the field. */
    public Query q(String field) {
        return new Query(parent, name, field);
    }

    /** get(). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Task<QuerySnapshot> h() {
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (FirebaseFirestore.Node node : new TreeMap<>(parent.collections.getOrDefault(name, new HashMap<>())).values()) {
            if (node.fields != null && (order == null || node.fields.containsKey(order))) {
                documents.add(new DocumentSnapshot(new HashMap<>(node.fields)));
            }
        }
        if (order != null) {
            documents.sort(Comparator.comparing(d -> (Comparable) d.get(order), Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        // The task is already complete here, whereas Firestore completes it later, after a server
        // or cache read.
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}

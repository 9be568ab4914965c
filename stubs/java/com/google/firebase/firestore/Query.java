// Stand-in for the Firestore client (not served by any registry): a filter over documents in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    final List<DocumentReference> documents;
    private final String field;
    private final Object value;

    Query(List<DocumentReference> documents, String field, Object value) {
        this.documents = documents;
        this.field = field;
        this.value = value;
    }

    public Query whereEqualTo(String field, Object value) {
        // The matching documents are picked now, so any added after this call are missed, unlike
        // Firestore, which runs a query only at get.
        return new Query(matching(), field, value);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(matching()));
    }

    private List<DocumentReference> matching() {
        List<DocumentReference> found = new ArrayList<>();
        synchronized (documents) {
            for (DocumentReference document : documents) {
                Map<String, Object> data = document.data;
                if (field == null || (data.containsKey(field) && Objects.equals(data.get(field), value))) {
                    found.add(document);
                }
            }
        }
        return found;
    }
}

// Stand-in for the Firestore client (not served by any registry): one collection of documents in memory.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference() {
        super(new ArrayList<>(), null, null);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference document = new DocumentReference(UUID.randomUUID().toString(), new HashMap<>(data));
        synchronized (documents) {
            documents.add(document);
        }
        return Tasks.forResult(document);
    }
}

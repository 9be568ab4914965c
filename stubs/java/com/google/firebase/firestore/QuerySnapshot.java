// Stand-in for the Firestore client (not served by any registry): the documents a query found.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {

    private final List<DocumentReference> documents;

    QuerySnapshot(List<DocumentReference> documents) {
        this.documents = documents;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }
}

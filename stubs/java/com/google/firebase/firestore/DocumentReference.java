// Stand-in for the Firestore client (not served by any registry): one stored document.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentReference {

    private final String id;
    final Map<String, Object> data;

    DocumentReference(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }
}

// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a query on one
// path. Children come in key order, or in the order of one child's value after
// orderByChild(child); equalTo(value) keeps the children whose ordered value equals the given
// one, and limitToFirst(n) keeps the first n.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    final String path;
    final String orderBy;
    final Object equal;
    final int limit;

    Query(String path, String orderBy, Object equal, int limit) {
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
        this.limit = limit;
    }

    // orderByChild(child)
    public Query orderByChild(String child) {
        // A second orderBy call just replaces the first here, while the Firebase client throws
        // IllegalArgumentException for it.
        return new Query(path, child, equal, limit);
    }

    // equalTo(value)
    public Query equalTo(String value) {
        return new Query(path, orderBy, value, limit);
    }

    // equalTo(value)
    public Query equalTo(boolean value) {
        return new Query(path, orderBy, value, limit);
    }

    // limitToFirst(n)
    public Query limitToFirst(int n) {
        // Zero or a negative n is accepted here, and zero means no limit; the Firebase client
        // throws IllegalArgumentException for a limit below one or for a second limit.
        return new Query(path, orderBy, equal, n);
    }

    // addListenerForSingleValueEvent: the answer is read and delivered later on the main thread.
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot());
            }
        });
    }

    // The query's answer from the current tree.
    DataSnapshot snapshot() {
        Object value = DataSnapshot.child(FirebaseDatabase.root(), path);
        List<DataSnapshot> children = DataSnapshot.childrenOf(value);
        if (orderBy == null && equal == null && limit == 0) {
            return new DataSnapshot(DataSnapshot.lastSegment(path), value, children);
        }
        if (orderBy != null) {
            // Stable sort, so equal values stay in key order.
            Collections.sort(children, (x, y) -> DataSnapshot.compareValues(DataSnapshot.child(x.value, orderBy), DataSnapshot.child(y.value, orderBy)));
        }
        List<DataSnapshot> kept = new ArrayList<>();
        for (DataSnapshot item : children) {
            if (equal != null && !equal.equals(DataSnapshot.child(item.value, orderBy))) {
                continue;
            }
            if (limit > 0 && kept.size() == limit) {
                break;
            }
            kept.add(item);
        }
        JSONObject result = null;
        if (!kept.isEmpty()) {
            result = new JSONObject();
            for (DataSnapshot item : kept) {
                try {
                    result.put(item.key, item.value);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return new DataSnapshot(DataSnapshot.lastSegment(path), result, kept);
    }
}

package io.privobex.android.sdk.messaging;

import androidx.collection.SimpleArrayMap;

/**
 * One aggregated message of a chatroom's history: when it was made and its counts by key.
 */
public class AggregatedData {
    public long createdDate;
    public final SimpleArrayMap<String, Integer> entries = new SimpleArrayMap<>();
}

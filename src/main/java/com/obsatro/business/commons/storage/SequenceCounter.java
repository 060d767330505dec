package com.obsatro.business.commons.storage;

/**
 * Persistent sequence counter.
 */
public final class SequenceCounter {

    private SerializableStore<Long> store;
    /**
     * Ids are reserved in blocks of this size.
     */
    private final long interval = 5;
    private final String key;
    private volatile Long stored;
    private volatile long current;

    /**
     * Construct sequence counter.
     * 
     * @param fileContext
     *            file context
     * @param key
     *            counter's key
     */
    public SequenceCounter(final FileContext fileContext, final String key) {
        this.key = key;
        store = new SerializableStore<Long>(fileContext);
    }

    /**
     * Load sequence counter.
     */
    public synchronized void load() {
        stored = store.load(key);
        if (stored == null) {
            stored = 0L;
        }
        current = stored;
    }

    /**
     * @return string representation of next unique sequence id. Thread safe.
     */
    public synchronized String nextId() {
        // Saves the block's end before issuing its first id, e.g. stored 0 saves 5 and hands out 0
        // to 4. After a restart, ids resume at the saved value, skipping at most 4 unused ones.
        if (current == stored) {
            if (!store.save(stored + interval, key)) {
                // On a failed save no id is issued and the counter is unchanged.
                throw new IllegalStateException("unable to save sequence counter '" + key + "'");
            }
            stored = stored + interval;
        }
        final long result = current++;
        return String.valueOf(result);
    }
}

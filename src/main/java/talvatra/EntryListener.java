/*
 * Callback interface that receives one EntryInfo for each reported entry.
 */
package talvatra;

/**
 * Receives the entries that a repository access reports while listing a working copy.
 */
interface EntryListener {
    void onEntry(EntryInfo entryInfo);
}

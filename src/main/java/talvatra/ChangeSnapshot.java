/*
 * Copies a ChangeSetStore into a ChangeSetList as StoredChangeSet values. Each value holds the
 * change set's message, the absolute paths of its item files and its two flags. A null store
 * yields an empty list.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ChangeSnapshot {
    public static void snapshot(ChangeSetStore sourceList, ChangeSetList targetList) {
        if(sourceList == null) {
            targetList.setChangeSets(Collections.<StoredChangeSet>emptyList());
        } else {
            // Both store locks are held while iterating, the second lock outside the first. Any
            // other code that takes both must nest them in this same order to avoid deadlock.
            synchronized(sourceList.getSecondLock()) {
                synchronized(sourceList.getLock()) {
                    List<StoredChangeSet> copies = new ArrayList<>();
                    Iterator changeSetIterator = sourceList.getChangeSets().iterator();

                    while(true) {
                        if(!changeSetIterator.hasNext()) {
                            // The target gets the list only once every change set is copied, still
                            // under both locks.
                            targetList.setChangeSets(copies);
                            break;
                        }

                        ChangeSet changeSet = (ChangeSet)changeSetIterator.next();
                        // Item files become a set of absolute paths, so duplicates merge and item
                        // order is lost.
                        Set<String> fileCopies = new HashSet<>();
                        Iterator itemIterator = changeSet.getItems().iterator();

                        while(itemIterator.hasNext()) {
                            LocalRoot item = (LocalRoot)itemIterator.next();
                            fileCopies.add(item.getFile().getAbsolutePath());
                        }

                        copies.add(new StoredChangeSet(changeSet.getMessage(), fileCopies, changeSet.isDeleteWhenEmpty(), changeSet.isDropUncommittable()));
                    }
                }
            }
        }

    }
}

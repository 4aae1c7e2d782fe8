/*
 * Hands out integer slots per name, with reference counting. The first acquire of a name takes the
 * next slot number. Later acquires of an equal name return the same slot and raise its count. Each
 * release lowers the count and drops the entry at zero. Names are matched through `HashedKey`.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

public final class IdPool {

    /**
     * Maps `HashedKey` to a `Long` that packs the use count with the slot.
     */
    private final Map slots = new HashMap();
    private int nextSlot;

    public int acquire(String name) {
        HashedKey key = new HashedKey(name);
        return this.acquireSlot(key);
    }

    public void release(String name) {
        HashedKey key = new HashedKey(name);
        boolean success = this.releaseSlot(key);

        // Releasing a name that holds no slot fails this assertion.
        Log2.assertTrue(success);
    }

    private int acquireSlot(HashedKey key) {
        int slot;
        int use;

        Long entry = (Long)this.slots.get(key);
        if (entry == null) {
            // Slot numbers only grow, so a name acquired again after a full release gets a new
            // number rather than its old one.
            slot = this.nextSlot;
            use = 1;
            this.nextSlot += 1;
        } else {
            slot = unpackSlot(entry);
            use = unpackCount(entry) + 1;
        }

        long refCount = this.pack(slot, use);
        this.slots.put(key, new Long(refCount));

        return slot;
    }

    private boolean releaseSlot(HashedKey key) {
        int slot;
        int use;

        Long entry = (Long)this.slots.get(key);
        if (entry == null) {
            return false;
        }

        slot = unpackSlot(entry);
        use = unpackCount(entry) - 1;

        Log2.assertTrue(use >= 0);

        // At zero the entry is removed, so a later release of the same name finds nothing and
        // returns false.
        if (use == 0) {
            this.slots.remove(key);
        } else {
            long refCount = this.pack(slot, use);
            this.slots.put(key, new Long(refCount));
        }

        return true;
    }

    // use count in the high 32 bits, slot in the low 32 bits
    private long pack(int slot, int useCount) {
        // For example, slot 5 with use count 2 packs to `0x0000000200000005`.
        return (long)useCount << 32 | (long)slot;
    }

    private int unpackSlot(long data) {
        return (int) data;
    }

    private int unpackCount(long data) {
        // An arithmetic shift takes back the upper half as the count.
        return (int)(data >> 32);
    }
}

/*
 * Hands out consecutive int indices for status icon images from a shared counter starting at zero,
 * in the order of the static block. So lock is 0, normal is 13 and ignored2 is 22.
 */
package talvatra;

public final class IconIndex
{
    private static int counter;

    public static final int lock;
    public static final int deleted;
    public static final int missing;
    public static final int conflicted;
    public static final int added;
    public static final int modified;
    public static final int external;
    public static final int ignored;
    public static final int locked;
    public static final int readOnly;
    public static final int obstructed;
    public static final int switched;
    public static final int unversioned;
    public static final int normal;
    public static final int replaced;
    public static final int treeConflict;
    public static final int merged;
    public static final int updated;
    public static final int added2;
    public static final int modified2;
    public static final int deleted2;
    public static final int switched2;
    public static final int ignored2;

    /**
     * Reordering these lines renumbers every later constant and changes which image StatusIcons
     * loads for it.
     */
    static
    {
        lock = counter++;
        deleted = counter++;
        missing = counter++;
        conflicted = counter++;
        added = counter++;
        modified = counter++;
        external = counter++;
        ignored = counter++;
        locked = counter++;
        readOnly = counter++;
        obstructed = counter++;
        switched = counter++;
        unversioned = counter++;
        normal = counter++;
        replaced = counter++;
        treeConflict = counter++;
        merged = counter++;
        updated = counter++;
        added2 = counter++;
        modified2 = counter++;
        deleted2 = counter++;
        switched2 = counter++;
        ignored2 = counter++;
    }

    /**
     * During class initialisation the counter is incremented once per constant, so this returns
     * 23, one more than the highest index.
     */
    public static int getCount()
    {
        return counter;
    }
}

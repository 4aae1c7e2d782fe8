/*
 * Describes a two-way diff block by two flags, deleted and equal, on top of ItemContent.
 */
package talvatra;

/**
 * Kind of a block of lines in a two-way diff.
 */
public interface LineKind extends ItemContent {
    boolean isDeleted();

    boolean isEqual();
}

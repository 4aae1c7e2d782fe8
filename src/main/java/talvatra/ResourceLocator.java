/*
 * Holds the recursive flag that chooses between directory and subtree listings.
 */
package talvatra;

/**
 * Whether a window's file table shows the files of the selected directory only or those of its
 * sub directories as well.
 */
public interface ResourceLocator {
    boolean isRecursive();

    void setRecursive(boolean recursive);
}

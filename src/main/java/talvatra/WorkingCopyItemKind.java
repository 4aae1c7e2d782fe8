/*
 * Seven kinds, one for each item; the constants carry no behaviour or extra data.
 */
package talvatra;

/**
 * What a working copy item is, as the status scan found it: a plain versioned item, the root or a
 * directory of the working copy, a symbolic link, the root of a nested working copy, an external,
 * or an item not under version control.
 */
public enum WorkingCopyItemKind {
    NORMAL,
    ROOT,
    DIRECTORY,
    SYMLINK,
    NESTED_WORKING_COPY,
    EXTERNAL,
    UNVERSIONED
}

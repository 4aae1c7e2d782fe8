/*
 * Five kinds, where OTHER stands for any system that fits none of the four named ones.
 */
package talvatra;

/**
 * The kinds of operating system the application tells apart.
 */
public enum OsKind {
    WINDOWS,
    MAC,
    LINUX,
    UNIX,
    OTHER
}

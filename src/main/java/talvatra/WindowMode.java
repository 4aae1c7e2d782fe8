/*
 * Two closing modes, blocking or not, with no extra data.
 */
package talvatra;

/**
 * Whether closing a window has to wait for (blocks on) something still running in it.
 */
public enum WindowMode {
    BLOCKING,
    NON_BLOCKING
}

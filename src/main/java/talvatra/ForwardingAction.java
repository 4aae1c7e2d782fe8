/*
 * Holds only a package-visible boolean flag, which is false until something sets it.
 */
package talvatra;

/**
 * Forwards to a callback and remembers whether it was run; FlaggingCallback sets the flag before
 * the delegate runs.
 */
class ForwardingAction {
    boolean flag;
}

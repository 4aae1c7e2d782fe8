/*
 * Implementations reach callers through StatusItem.getState() and declare nothing besides the
 * active flag.
 */
package talvatra;

/**
 * The state of a {@link StatusItem}; actions are offered for active items only.
 */
public interface StatusInfo {
    boolean isActive();
}

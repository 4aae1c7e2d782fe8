/*
 * One getter returning the source of the spell checker.
 */
package talvatra;

/**
 * Holds the context that supplies the spell checker of a dialog.
 */
public interface ContextHolder {
    SpellCheckerSource getContext();
}

/*
 * Lists three focus outcomes: none, the next change, or the changed editor.
 */
package talvatra;

/**
 * What a merge action does with the focus once it has been applied.
 */
public enum ActionKind {
    NONE,
    FOCUS_NEXT_CHANGE,
    FOCUS_CHANGED_EDITOR
}

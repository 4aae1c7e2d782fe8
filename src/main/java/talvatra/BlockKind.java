/*
 * BlockActionBase treats NONE as having no block and adds no menu item.
 */
package talvatra;

/**
 * What a diff pane lets the user select and edit: nothing, or the characters of its text.
 */
public enum BlockKind {
    NONE,
    CHARACTERS
}

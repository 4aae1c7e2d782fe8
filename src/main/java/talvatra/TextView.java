package talvatra;

/**
 * The text view of a diff, merge or annotate pane: what a view group reports as its current view.
 * SyntaxTextEditor and so every pane built on it is one.
 */
public interface TextView {
}

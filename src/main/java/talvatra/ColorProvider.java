/*
 * A single query: the kind of action a diff view's changed lines take.
 */
package talvatra;

/**
 * Tells a diff view which kind of action applies to its changed lines.
 */
public interface ColorProvider {
    ActionKind getActionKind();
}

/*
 * Factory for an event-thread runnable built from a diff node and its compare panel context.
 */
package talvatra;

/**
 * Makes the action that shows the tree built from a diff summary.
 */
public interface NodeActionFactory {
    EdtRunnable createAction(DirNode node, ComparePanelContext context);
}

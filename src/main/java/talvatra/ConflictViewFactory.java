/*
 * Builds an EdtRunnable view for a container node within a compare panel context.
 */
package talvatra;

public interface ConflictViewFactory {
    EdtRunnable createView(ContainerNode node, ComparePanelContext context);
}

package talvatra;

/**
 * Builds the view for one container node within the given compare panel context.
 */
public interface ConflictViewFactory {
    EdtCallback createView(ContainerNode node, ComparePanelContext context);
}

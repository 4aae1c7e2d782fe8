package talvatra;

/**
 * Opens the windows that show the results of repository queries (log, annotation, revision graph,
 * comparisons) as stand-alone windows.
 */
public interface QuerySettings extends PanelFactory {
}

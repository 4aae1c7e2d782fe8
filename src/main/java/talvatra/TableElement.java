package talvatra;

/**
 * A row of a table view as handed to a TableElementHandler.
 */
public interface TableElement {
}

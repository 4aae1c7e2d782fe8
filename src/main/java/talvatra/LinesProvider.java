package talvatra;

/**
 * Supplies the current lines of one side of a diff view.
 */
public interface LinesProvider {
    LineSnapshot getLines();
}

package talvatra;

/**
 * How a writer visits a node: with its children (strict) or as a value only.
 */
public interface VisitMode {
}

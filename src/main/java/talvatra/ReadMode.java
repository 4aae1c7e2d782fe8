package talvatra;

/**
 * How a reader reads a collection; matches the elements a collection may hold.
 */
public interface ReadMode extends TypeMatcher {
}

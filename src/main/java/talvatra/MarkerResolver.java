package talvatra;

/**
 * Replaces the markers in a title of a diff view with their values.
 */
public interface MarkerResolver {
    String resolve(String text);
}

package talvatra;

/**
 * Marks modes whose collection elements are nodes (cloned or referenced) rather than plain values.
 */
public interface CloneMode extends TypeMatcher {
}

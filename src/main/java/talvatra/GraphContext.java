package talvatra;

/**
 * What the revision graph command needs: whether the feature is enabled.
 */
public interface GraphContext {
    Checkable getFeatures();
}

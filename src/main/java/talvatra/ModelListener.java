package talvatra;

/**
 * Told that a model changed.
 */
public interface ModelListener {
    void onChanged();
}

/*
 * Narrows ChangeListener6 by redeclaring onChanged as the callback a model change triggers.
 */
package talvatra;

/**
 * Told that a model changed.
 */
public interface ModelListener extends ChangeListener6 {
    @Override
    void onChanged();
}

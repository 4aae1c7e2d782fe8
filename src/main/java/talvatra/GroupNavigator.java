/*
 * Adds stepping between changes to a view group, where reversed means the previous change.
 */
package talvatra;

/**
 * A group of views that can step to the next or previous change.
 */
public interface GroupNavigator extends ViewGroup {
    boolean canNavigate(boolean reversed);

    void navigate(boolean reversed);
}

/*
 * Callback through which a group of diff views reports that its current view has changed.
 */
package talvatra;

/**
 * Told when the current view of a group of diff views has changed.
 */
public interface GroupListener {
    void notifyGroupChanged(AnnotationPaneApi group);
}

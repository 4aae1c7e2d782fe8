/*
 * Window view group of a diff that also carries the name of the syntax used to highlight its
 * views.
 */
package talvatra;

/**
 * The group of a diff window's text views that the diff actions work on: the view that is
 * current, and the syntax used to highlight the views.
 */
public interface DiffPane extends ViewGroup {
    /**
     * The current view.
     */
    default TextView getCurrent() {
        return getView();
    }

    String getSyntaxName();

    void setSyntaxName(String syntaxName);
}

/*
 * Picks the label by element type, checking File first and then MergeNode. Anything else, null
 * included, goes through String.valueOf, so null shows as "null".
 */
package talvatra;

import java.io.File;

/**
 * The text the elements of the merge preview are shown, sorted and filtered by: the name of a
 * working-copy directory, or the name of a merge node's path.
 */
final class ColumnFormatter implements NodeLabeler {
    @Override
    public String getLabel(Object element) {
        if (element instanceof File) {
            return ((File) element).getName();
        }
        if (element instanceof MergeNode) {
            return ((MergeNode) element).getPath().getName();
        }
        return String.valueOf(element);
    }
}

/*
 * Labels NodeApi elements by getName and anything else by String.valueOf, so null shows as "null".
 */
package talvatra;

/**
 * Labels the nodes of the repository browser by their name.
 */
final class ColumnModel implements NodeLabeler {
    @Override
    public String getLabel(Object element) {
        return element instanceof NodeApi ? ((NodeApi) element).getName() : String.valueOf(element);
    }
}

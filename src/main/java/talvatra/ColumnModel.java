package talvatra;

/**
 * Labels the nodes of the repository browser by their name.
 */
final class ColumnModel implements NodeLabeler {
    @Override
    public String getLabel(Object element) {
        return element instanceof Node3 ? ((Node3) element).getName() : String.valueOf(element);
    }
}

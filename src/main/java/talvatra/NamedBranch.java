/*
 * Supplies the label by which branches are sorted, named and grouped.
 */
package talvatra;

public interface NamedBranch {
    String getLabel();
}

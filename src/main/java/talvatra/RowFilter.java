/*
 * Chooses which nodes FilteredTable renders as one full-width row.
 */
package talvatra;

public interface RowFilter
{
  boolean accepts(Object node);
}

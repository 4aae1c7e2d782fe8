/*
 * Answers filter queries by delegating to filterEntries on the panel two owner links up, and
 * throws IllegalStateException if that returns null.
 */
package talvatra;

import java.util.List;

class LayoutFilterProvider implements PatternMatcher
{
  final LayoutFilterBuilder owner;

  LayoutFilterProvider(LayoutFilterBuilder treeFilterBuilder)
  {
    owner = treeFilterBuilder;
  }

  @Override
  public List findMatches(String query, boolean wholeWords)
  {
    final List nodes = owner.owner.filterEntries(query, wholeWords);
    if (nodes==null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return nodes;
  }
}

/*
 * Filter matcher that supplies each row's text as its BrowserNode2 name, so filtering compares
 * names. toText casts its argument, so every row must be a BrowserNode2.
 */
package talvatra;

class LayoutNameRenderer extends FilterMatcher
{
  final LayoutFilterBuilder owner;

  LayoutNameRenderer(LayoutFilterBuilder treeFilterBuilder, boolean flag)
  {
    super(flag);
    owner = treeFilterBuilder;
  }

  public String renderName(BrowserNode2 node)
  {
    if (node==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    return node.getName();
  }

  @Override
  public String toText(Object obj)
  {
    if (obj==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    return renderName((BrowserNode2)obj);
  }
}

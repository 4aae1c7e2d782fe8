package talvatra;

import org.eclipse.swt.widgets.Composite;

class ObfuscateEntryChooser extends GroupField
{
  final ObfuscateLogCacheDialog dialog;

  ObfuscateEntryChooser(final ObfuscateLogCacheDialog dialog, final String title, final Composite composite)
  {
    super(title, composite);
    this.dialog = dialog;
  }

  protected String toText(final BranchEntry entry)
  {
    if (entry == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    final String text;
    // An entry without a name fails here with IllegalStateException instead of showing an empty
    // label.
    if ((text = entry.getName()) == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return text;
  }

  @Override
  protected String toLabel(final Object o)
  {
    if (o == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    final String text;
    // The cast assumes the field's items are BranchEntry objects, as the dialog sets them from its
    // entry list.
    if ((text = this.toText((BranchEntry)o)) == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return text;
  }
}

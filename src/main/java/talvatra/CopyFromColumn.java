/*
 * Displays where a status entry was copied from, as the formatted source URL followed by the copy
 * revision in parentheses. It takes part in ChangeFilter2, but both its hooks return false without
 * recording anything; the text comes straight from the entry's copy-from fields.
 */
package talvatra;

public final class CopyFromColumn extends AbstractTextColumn implements ChangeFilter2
{
    private final PathFormatter nameFormatter;

    public CopyFromColumn(PathFormatter nameFormatter)
    {
        super(ColumnLabels.copyFrom());
        this.nameFormatter = nameFormatter;
    }

    @Override
    public ExtraColumn getKind()
    {
        ExtraColumn copyFrom = ExtraColumn.copyFrom;
        if (copyFrom == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return copyFrom;
    }

    @Override
    public boolean matchesEntry(PropertyBuilder propertyBuilder, RemoteStatus entry)
    {
        return false;
    }

    @Override
    public boolean matchesStatus(PropertyBuilder propertyBuilder, PropertyEntry2 entry)
    {
        return false;
    }

    public String formatPathRevision(StatusEntry2 entry)
    {
        if (entry == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        final RepoUrl copyFromUrl = entry.getCopyFromUrl();
        // The copy source URL and its revision must both be present; if either is null the column
        // has no text.
        if (copyFromUrl == null)
        {
            return null;
        }
        final Long copyFromRevision = entry.getCopyFromRevision();
        if (copyFromRevision == null)
        {
            return null;
        }
        // A source labelled "branches/x/a.txt" at revision 1234 gives "branches/x/a.txt (1234)".
        // The label's form depends on the injected formatter.
        return nameFormatter.label(copyFromUrl) + " (" + copyFromRevision + ")";
    }

    @Override
    public String getText(Object node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return formatPathRevision((StatusEntry2) node);
    }
}

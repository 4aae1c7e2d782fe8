/*
 * Shows the last commit author of an entry. matchesEntry copies the author from the remote status
 * into the property builder under the last-author key, and formatAuthor later reads the same key
 * back from the entry's properties.
 */
package talvatra;

public final class LastAuthorColumn extends AbstractTextColumn implements ChangeFilter2
{
    public LastAuthorColumn()
    {
        super(ColumnLabels.lastAuthor());
    }

    @Override
    public ExtraColumn getKind()
    {
        ExtraColumn lastAuthor = ExtraColumn.lastAuthor;
        if (lastAuthor == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return lastAuthor;
    }

    @Override
    public boolean matchesEntry(PropertyBuilder propertyBuilder, RemoteStatus entry)
    {
        // This key must match the one read in formatAuthor. The author value is passed on as
        // given, even if it is null.
        propertyBuilder.put("svn:entry:last-author", entry.getLastCommitAuthor());
        return true;
    }

    @Override
    public boolean matchesStatus(PropertyBuilder propertyBuilder, PropertyEntry2 entry)
    {
        return false;
    }

    public String formatAuthor(StatusEntry2 entry)
    {
        if (entry == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // The cast relies on matchesEntry having stored a String under this key.
        return (String) entry.getProperties().get("svn:entry:last-author");
    }

    @Override
    public String getText(Object node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return formatAuthor((StatusEntry2) node);
    }
}

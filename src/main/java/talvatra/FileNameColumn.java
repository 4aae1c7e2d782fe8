/*
 * Text column, under the externals label, whose cell text for a status entry is the part of the
 * entry's name after the last dot.
 */
package talvatra;

public final class FileNameColumn extends AbstractTextColumn
{
    public FileNameColumn()
    {
        super(ColumnLabels.externals());
    }

    public String formatName(StatusEntry2 entry)
    {
        if (entry == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return getBaseName(entry);
    }

    // returns the text after the last dot of the name, or "" if there is none
    private static String getBaseName(StatusEntry2 entry)
    {
        final String name = entry.getEntry().getName();
        // lastIndexOf finds the final dot, so "archive.tar.gz" gives "gz", ".profile" gives
        // "profile" and "name." gives "". A null name would throw here.
        final int separatorIndex = name.lastIndexOf(".");
        if (separatorIndex < 0)
        {
            return "";
        }
        return name.substring(separatorIndex + 1);
    }

    @Override
    public String getText(Object node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return formatName((StatusEntry2) node);
    }
}

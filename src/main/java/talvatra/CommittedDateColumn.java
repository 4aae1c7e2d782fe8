/*
 * Supplies the last-changed time of a remote entry as a date column stored under the
 * committed-date property key. Display formatting comes from the given format source, and the rest
 * of the column behaviour comes from DatePropertyColumn.
 */
package talvatra;

import java.util.Date;

public final class CommittedDateColumn extends DatePropertyColumn
{
    public CommittedDateColumn(FormatSource formatSource)
    {
        super("svn:entry:committed-date", ColumnLabels.lastChanged(), formatSource);
        if (formatSource == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    public ExtraColumn getKind()
    {
        ExtraColumn lastChanged = ExtraColumn.lastChanged;
        if (lastChanged == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return lastChanged;
    }

    @Override
    protected Date getDate(RemoteStatus entry)
    {
        final long revision = entry.getLastChangedTime();
        // -1 marks an entry with no last-changed time and yields null. Any other value becomes a
        // Date counted in milliseconds since the epoch.
        if (revision != -1L)
        {
            return new Date(revision);
        }
        return null;
    }
}

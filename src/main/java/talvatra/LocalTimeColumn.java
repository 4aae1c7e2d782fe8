/*
 * Date column keyed "Local Time" of kind fileModificationTime. Its date comes from the entry's
 * remote-revision value read as milliseconds and is shown with the given format source.
 */
package talvatra;

import java.util.Date;

/**
 * Yields a date only for present entries whose value is not -1.
 */
public final class LocalTimeColumn extends DatePropertyColumn
{
    public LocalTimeColumn(FormatSource formatSource)
    {
        super("Local Time", ColumnLabels.fileTime(), formatSource);
        if (formatSource == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
    }

    @Override
    public ExtraColumn getKind()
    {
        ExtraColumn fileModificationTime = ExtraColumn.fileModificationTime;
        if (fileModificationTime == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return fileModificationTime;
    }

    @Override
    protected Date getDate(RemoteStatus entry)
    {
        final long revision = entry.getRemoteRevision();
        // Through Boolean.TRUE.equals, a null presence counts as absent. The value is taken as
        // milliseconds since the epoch.
        if (Boolean.TRUE.equals(entry.isPresent()) && revision != -1L)
        {
            return new Date(revision);
        }
        return null;
    }
}

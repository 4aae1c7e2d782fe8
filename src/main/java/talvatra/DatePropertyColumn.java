/*
 * Exposes a date as a column value, stored as a millisecond long in a property under this column's
 * name. matchesEntry writes the date that a subclass gets from a RemoteStatus, and parseDate reads
 * it back from a StatusEntry2's properties, so both sides use the same key.
 */
package talvatra;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class DatePropertyColumn extends DateFormatLabelProvider implements ChangeFilter2 {
    private final String name;

    protected DatePropertyColumn(@NotNull String name, @NotNull String headerText,
                           @NotNull FormatSource columnSettings) {
        super(headerText, columnSettings);

        this.name = name;
    }

    @Override
    public final boolean matchesStatus(PropertyBuilder properties,
                                       PropertyEntry2 entry) {
        // Status never decides a match for this column.
        return false;
    }

    @Nullable
    protected abstract Date getDate(RemoteStatus remoteStatus);

    @Nullable
    protected final Date getDate(@NotNull StatusEntry2 entry) {
        Long time = entry.getProperties().getLong(this.name);
        return time != null ? new Date(time.longValue()) : null;
    }

    @Override
    public final boolean matchesEntry(PropertyBuilder properties, RemoteStatus entry) {
        Date date = this.getDate(entry);
        // A missing date is stored as null, so getDate(StatusEntry2) later returns null for this
        // entry as well.
        properties.set(this.name, date != null ? new Long(date.getTime()) : null);
        return true;
    }

    @Override
    @Nullable
    protected Date parseDate(@NotNull Object node) {
        // The node must be a StatusEntry2; any other type throws ClassCastException.
        return this.getDate((StatusEntry2) node);
    }
}

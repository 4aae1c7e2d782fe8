/*
 * A filter tagged with an ExtraColumn kind; it tests remote status entries and property entries,
 * each with a PropertyBuilder.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface ChangeFilter2
{
    public ExtraColumn getKind();

    public boolean matchesEntry(@NotNull PropertyBuilder builder, RemoteStatus entry);

    public boolean matchesStatus(@NotNull PropertyBuilder builder, PropertyEntry2 value);
}

/*
 * Shows and sorts by two local file attributes, read-only and hidden, kept as a bit mask in the
 * entry property "local-attributes". matchesEntry computes the mask from the file on disk and
 * stores it. formatFlags and compare decode it again with isReadOnly and isHidden, and toText and
 * compareObjects cast to StatusEntry2 and delegate.
 */
package talvatra;

import java.io.File;

public final class LocalAttributesColumn extends AbstractMergeInfoRenderer implements ChangeFilter2
{
    public LocalAttributesColumn()
    {
        super(ColumnLabels.attributes());
    }

    @Override
    public ExtraColumn getKind()
    {
        ExtraColumn nothingSpecial = ExtraColumn.nothingSpecial;
        if (nothingSpecial == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return nothingSpecial;
    }

    @Override
    public boolean matchesEntry(PropertyBuilder propertyBuilder, RemoteStatus status)
    {
        // Flags are computed only for present entries. All other entries store 0, which
        // shows as no text.
        final File file = new File(status.getLocalFile(), status.getPath().getPath());
        long flags = 0L;
        // Boolean.TRUE.equals also treats a null presence as absent, without an unboxing
        // exception.
        if (Boolean.TRUE.equals(status.isPresent()))
        {
            flags = computeFlags(file);
        }
        propertyBuilder.put("local-attributes", new Long(flags));
        return false;
    }

    @Override
    public boolean matchesStatus(PropertyBuilder propertyBuilder, PropertyEntry2 entry)
    {
        return false;
    }

    public int compare(StatusEntry2 a, StatusEntry2 b, boolean ascending)
    {
        if (a == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (b == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        final Long flagsA = a.getProperties().getLong("local-attributes");
        final Long flagsB = b.getProperties().getLong("local-attributes");
        // Read-only decides first, and hidden is compared only when both sides agree on read-only.
        // compareBooleans puts false before true, so with masks 0 and 1 the read-only entry comes
        // second before orient applies the direction.
        final int readOnlyResult = compareBooleans(isReadOnly(flagsA), isReadOnly(flagsB));
        if (readOnlyResult != 0)
        {
            return Comparators.orient(readOnlyResult, ascending);
        }
        return Comparators.orient(compareBooleans(isHidden(flagsA), isHidden(flagsB)), ascending);
    }

    public String formatFlags(StatusEntry2 node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        String result = null;
        // A missing property reads as null, which isReadOnly and isHidden treat as no flags. In
        // that case the method returns null rather than an empty string.
        final Long flags = node.getProperties().getLong("local-attributes");
        // Mask 1 gives "R", 2 gives "H", 3 gives "RH", and 0 gives null.
        if (isReadOnly(flags))
        {
            result = "R";
        }
        if (isHidden(flags))
        {
            result = result != null ? result + "H" : "H";
        }
        return result;
    }

    // bit 1: read-only, bit 2: hidden
    private long computeFlags(File file)
    {
        long result = 0L;
        // Read-only is judged by canWrite, so a file that this process cannot write for permission
        // reasons also gets bit 1.
        final boolean readOnly = !file.canWrite();
        result |= (readOnly ? 1 : 0);
        result |= (file.isHidden() ? 2 : 0);
        return result;
    }

    private boolean isReadOnly(Long flags)
    {
        if (flags == null)
        {
            return false;
        }
        return (flags.longValue() & 1L) == 1L;
    }

    private boolean isHidden(Long flags)
    {
        if (flags == null)
        {
            return false;
        }
        return (flags.longValue() & 2L) == 2L;
    }

    private static int compareBooleans(boolean a, boolean b)
    {
        if (!a)
        {
            if (!b)
            {
                return 0;
            }
            return -1;
        }
        if (!b)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public String toText(Object node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return formatFlags((StatusEntry2) node);
    }

    @Override
    public int compareObjects(Object a, Object b, boolean ascending)
    {
        if (a == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (b == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        return compare((StatusEntry2) a, (StatusEntry2) b, ascending);
    }
}

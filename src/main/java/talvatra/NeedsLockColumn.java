/*
 * Lock column that shows each entry's lock holder with a badge and, when set, a muted needs-lock
 * marker. matchesStatus records the needs-lock flag in the property builder, and isNeedsLock reads
 * it back for rendering and sorting. getSprite, fillValue and the Object compare cast the node and
 * delegate to the typed methods, while setNeedsLock toggles a flag on the table's column model
 * keyed by this column's name.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

public final class NeedsLockColumn extends AbstractLabelProvider implements ChangeFilter2
{
    /**
     * Read once when the class loads. The constructor and setNeedsLock both use it, so the flag is
     * set under the same name the column was created with.
     */
    private static final String columnName = ColumnLabels.lock();

    public static boolean isNeedsLock(Property properties)
    {
        // Only a stored Boolean TRUE counts; an absent key or any other value gives false.
        return Boolean.TRUE.equals(properties.get("svn:needs-lock"));
    }

    public static void setNeedsLock(boolean value, RepositoryModel model)
    {
        if (model == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        model.getColumnModel().setFlag(columnName, value);
    }

    public NeedsLockColumn()
    {
        super(columnName);
    }

    public com.miratra.app.gui.Sprite buildRenderer(StatusEntry2 node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // LockStatus.OWN shows the disabled variant of lockIcon. NONE shows the selected variant
        // when needs-lock is set and the normal variant otherwise. Every other lock status shows
        // the hover variant.
        Image badge = null;
        final StatusIcons icon = StatusIcons.lockIcon;
        final LockStatus lockStatus = node.getLockStatus();
        if (lockStatus == LockStatus.OWN)
        {
            badge = icon.getDisabledImage();
        } else if (lockStatus == LockStatus.NONE)
        {
            if (isNeedsLock(node.getProperties()))
            {
                badge = icon.getSelectedImage();
            } else
            {
                badge = icon.getNormalImage();
            }
        } else
        {
            badge = icon.getHoverImage();
        }
        // The sprite is both passed to ImageCell.create and added to the cell's content before the
        // cell is returned.
        final com.miratra.app.gui.ImageSprite sprite = new com.miratra.app.gui.ImageSprite(badge);
        final com.miratra.app.gui.ImageCell cell = com.miratra.app.gui.ImageCell.create(sprite, 1, 1);
        cell.getContent().add(sprite);
        return cell;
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
        // Entries sort by the rank of their lock status first, and the needs-lock flag decides
        // only on a tie. orient then applies the direction to the combined result.
        int result = Comparators.compareValues(a.getLockStatus().getRank(), b.getLockStatus().getRank());
        if (result == 0)
        {
            result = Comparators.compareValues(isNeedsLock(a.getProperties()), isNeedsLock(b.getProperties()));
        }
        return Comparators.orient(result, ascending);
    }

    @Override
    public ExtraColumn getKind()
    {
        ExtraColumn properties = ExtraColumn.properties;
        if (properties == null)
        {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return properties;
    }

    @Override
    public boolean matchesEntry(PropertyBuilder propertyBuilder, RemoteStatus entry)
    {
        return false;
    }

    @Override
    public boolean matchesStatus(PropertyBuilder propertyBuilder, PropertyEntry2 prop)
    {
        // Only the svn:needs-lock property is handled. It is recorded as TRUE whenever it has any
        // content and as FALSE when its content is null.
        if (!"svn:needs-lock".equals(prop.getName()))
        {
            return false;
        }
        propertyBuilder.put("svn:needs-lock", Boolean.valueOf(prop.getContent() != null));
        return true;
    }

    protected void renderText(StatusEntry2 node, com.miratra.app.gui.ActionBuilder builder)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (builder == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        // The holder text comes first, and the "(needs-lock)" marker follows after a plain space
        // in muted style.
        builder.append(node.getLockStatus().getHolder());
        if (isNeedsLock(node.getProperties()))
        {
            builder.append(" ");
            builder.append("(needs-lock)", TextStyles.MUTED);
        }
    }

    @Override
    public com.miratra.app.gui.Sprite getSprite(Object node)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        return buildRenderer((StatusEntry2) node);
    }

    @Override
    protected void fillValue(Object node, com.miratra.app.gui.ActionBuilder builder)
    {
        if (node == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (builder == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        renderText((StatusEntry2) node, builder);
    }

    @Override
    public int compare(Object a, Object b, boolean ascending)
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

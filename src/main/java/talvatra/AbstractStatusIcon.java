/*
 * Base for transaction table columns that can show a status icon for each revision entry. With the
 * overlay option the constructor builds one layered sprite with a base layer and an overlay layer.
 * createRenderer then reconfigures that single sprite from the model's status for each row's entry
 * and returns it.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.LayeredSprite;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.SpriteLayer;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractStatusIcon extends TransactionColumn
{
	public static final Image overlayImage = AppIcons.getDirectoryChanges().createImage(0, 2);

	private final LayeredSprite iconPair;
	private final SpriteLayer statusIcon;
	private final SpriteLayer overlayIcon;

	protected AbstractStatusIcon (@NotNull final TransactionStatusModel model, final boolean addOverlay, final int density)
	{
		super(model);
		if (addOverlay)
		{
			final Image base = AppIcons.getTransactionDefault();
			iconPair = LayeredSprite.create(base, 6 * density, 0);
			statusIcon = iconPair.addLayer();
			overlayIcon = iconPair.addLayer();
			statusIcon.setImage(base);
			overlayIcon.setImage(overlayImage);
			// With density 2 the overlay sits at 24, 0 relative to the base image.
			overlayIcon.setOffset(12 * density, 0 * density);
		}
		else
		{
			iconPair = null;
			statusIcon = null;
			overlayIcon = null;
		}
	}

	@Override
	public final Sprite createRenderer (@NotNull final ObjectNode2 parent, @NotNull final RenderContext context)
	{
		// Without the overlay option no icon is produced for any row.
		if (iconPair == null)
			return null;

		final RevisionEntry entry = (RevisionEntry) parent.requireValue();

		final WorkingCopyStatus ws = model.getStatus(entry);
		statusIcon.setImage( ws == WorkingCopyStatus.UNKNOWN ? AppIcons.getTransactionUnknown() : AppIcons.getTransactionDefault() );

		overlayIcon.setVisible(ws == WorkingCopyStatus.MANAGED);
		// The same sprite instance is returned for every row, so its layers reflect only the most
		// recently configured entry.
		return iconPair;
	}


	@Override
	public void populate (@NotNull final ObjectNode2 parent, @NotNull final RenderContext context, @NotNull final ActionBuilder trigger)
	{
		super.populate(parent, context, trigger);
	}
}

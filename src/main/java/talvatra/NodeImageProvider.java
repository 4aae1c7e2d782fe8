/*
 * Supplies icons, labels and tooltips for revision tree nodes, choosing behaviour by the runtime
 * type of each node's value: repository roots, revision groups, revision child entries, and plain
 * strings used as messages. One layered sprite is built in the constructor, and getSprite
 * reconfigures it for each node, so callers get the same object each time. For groups, render runs
 * three matchers over the group's subtree to style the row, and getSprite walks the same subtree
 * to decide whether to show the overlay.
 */
package talvatra;

import java.util.Arrays;
import java.util.List;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.FormattedText;
import com.miratra.app.gui.LayeredSprite;
import com.miratra.app.gui.LinkCallback;
import com.miratra.app.gui.Sprite;
import com.miratra.app.gui.SpriteLayer;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public final class NodeImageProvider extends AbstractNodeFilterBase<ObjectNode2>
{
	/**
	 * hasConflict reaches the model through this field, because the context parameter of getSprite
	 * and render shadows it with the RenderContext.
	 */
	private final TransactionStatusModel context;

	private final LayeredSprite iconPair;
	private final SpriteLayer statusIcon;
	private final SpriteLayer overlayIcon;

	private final ItemMatcher addedMatcher;
	private final ItemMatcher unversionedMatcher;
	private final ItemMatcher versionedMatcher;

	public NodeImageProvider(@NotNull final TransactionStatusModel context, final int density)
	{
		this.context = context;

		addedMatcher = createAddedMatcher(context);
		unversionedMatcher = createUnversionedMatcher(context);
		versionedMatcher = createVersionedMatcher(context);

		iconPair = LayeredSprite.create(AppIcons.getTransactionDefault(), 6 * density, 0);
		statusIcon = iconPair.addLayer();
		overlayIcon = iconPair.addLayer();
		overlayIcon.setImage(AbstractStatusIcon.overlayImage);
		overlayIcon.setOffset(12 * density, 0 * density);
	}

	public Sprite getSprite (@NotNull final ObjectNode2 parent, @NotNull final RenderContext context)
	{
		final Object value = parent.requireValue();

		// Reset first so that the null return for unhandled value types leaves no overlay from a
		// previous node.
		overlayIcon.setVisible(false);

		if (value instanceof RepositoryRootNode)
		{
			final RepositoryRootNode iparts = (RepositoryRootNode) value;

			if (iparts.hasError())
				return wrapImage(AppIcons.getRepositoryRootError(), false);
			else
				return wrapImage(AppIcons.getRepositoryRoot(), false);
		}
		else
		if (value instanceof RevisionGroup)
		{
			// Here context is the RenderContext parameter, not the model; the overlay shows when
			// any entry in the group's subtree is MANAGED.
			return wrapImage(StatusIcon.NORMAL.getImage(context.isDownEnabled()), hasConflict((RevisionGroup) value));
		}
		else
		if (value instanceof RevisionChildEntry)
		{
			final RevisionChildEntry myChildEntry = (RevisionChildEntry) value;

			Image image;
			if (myChildEntry.getNodeKind() == NodeKind3.DIRECTORY)
				image = ActionIcons.getStateIcon(myChildEntry.getAction(), false);
			else
				image = ActionIcons.getIcon(myChildEntry.getAction());

			return wrapImage(image, false);
		}
		else
		if (value instanceof String)
		{
			return wrapImage(AppIcons.getOutputWarning(), false);
		}

		return null;
	}

	public void render (@NotNull final ObjectNode2 parent, @NotNull final RenderContext context, @NotNull final ActionBuilder trigger)
	{
		final Object value = parent.requireValue();

		if (value instanceof RepositoryRootNode)
		{
			final RepositoryRootNode iparts = (RepositoryRootNode) value;
			iparts.getLabel().appendTo(trigger);
		}
		else
		if (value instanceof RevisionGroup)
		{
			final RevisionGroup revisionGroup = (RevisionGroup) value;

			// Order matters because the first matcher to match any entry stops the rest. An
			// UNKNOWN entry anywhere wins. Failing that, any versioned entry stops the chain
			// without styling. Unversioned styling applies only when no entry is versioned.
			applyMatchers(revisionGroup, trigger, Arrays.asList(addedMatcher, versionedMatcher, unversionedMatcher));

			final long revisionCount = revisionGroup.getCount();
			// For example, 1 gives "1 revision", while 0 or 3 give "0 revisions" or "3 revisions",
			// so the text reads "name (3 revisions)".
			final String revisionString =
					revisionCount + " " + (revisionCount != 1L ? "revisions" : "revision");

			final String text = revisionGroup.getName() + " (" + revisionString + ")";
			new FormattedText(text).appendTo(trigger);
		}
		else
		if (value instanceof RevisionChildEntry)
		{
			final RevisionChildEntry myChildEntry = (RevisionChildEntry) value;
			trigger.appendText( getPathText(myChildEntry) );
		}
		else
		if (value instanceof String)
		{
			final String message = (String) value;
			trigger.appendText(message);
		}
	}

	public void fillTooltip (@NotNull final ObjectNode2 parent, @NotNull final ActionBuilder trigger)
	{
		final Object value = parent.requireValue();

		// Only repository roots have tooltips; a root without a callback leaves the trigger
		// untouched.
		if (!(value instanceof RepositoryRootNode))
			return;

		final LinkCallback callback = ((RepositoryRootNode) value).getTooltip();
		if (callback == null)
			return;

		callback.handle(trigger);
	}

	/**
	 * Depth-first search that checks a group's own entries before its children and stops at the
	 * first MANAGED entry; an empty subtree gives false.
	 */
	private boolean hasConflict (@NotNull final RevisionGroup group)
	{
		for (final RevisionEntry entry : (List<RevisionEntry>) group.getEntries())
		{
			if (context.getStatus(entry) == WorkingCopyStatus.MANAGED)
				return true;
		}

		for (final RevisionGroup _group : (List<RevisionGroup>) group.getChildren())
		{
			if (hasConflict(_group))
				return true;
		}

		return false;
	}

	@NotNull
	private Sprite wrapImage (@NotNull final Image background, final boolean overlay)
	{
		// Mutates the shared layers, so a sprite returned by an earlier call changes too.
		statusIcon.setImage(background);
		overlayIcon.setVisible(overlay);

		return iconPair;
	}

	// stops at the first matcher that matches any entry of the group or its children
	private static void applyMatchers (@NotNull final RevisionGroup revisionGroup, @NotNull final ActionBuilder trigger, @NotNull final List matchers)
	{
		for (final ItemMatcher matcher : (List<ItemMatcher>) matchers)
		{
			if (applyMatcher(revisionGroup, trigger, matcher))
				return;
		}
	}

	/**
	 * Same depth-first order as hasConflict; the search stops at the first entry the matcher
	 * accepts, which may already have styled the trigger.
	 */
	private static boolean applyMatcher (@NotNull final RevisionGroup revisionGroup, @NotNull final ActionBuilder trigger, @NotNull final ItemMatcher matcher)
	{
		for (final RevisionEntry entry : (List<RevisionEntry>) revisionGroup.getEntries())
		{
			if (matcher.matches(trigger, entry))
				return true;
		}

		for (final RevisionGroup child : (List<RevisionGroup>) revisionGroup.getChildren())
		{
			if (applyMatcher(child, trigger, matcher))
				return true;
		}

		return false;
	}

	@NotNull
	private static ItemMatcher createAddedMatcher (@NotNull final TransactionStatusModel context)
	{
		final ItemMatcher matcher = new AddedItemMatcher(context);

		return matcher;
	}

	@NotNull
	private static ItemMatcher createUnversionedMatcher (@NotNull final TransactionStatusModel context)
	{
		return new UnversionedItemMatcher(context);
	}

	@NotNull
	private static ItemMatcher createVersionedMatcher (@NotNull final TransactionStatusModel context)
	{
		return new VersionedItemMatcher(context);
	}

	private static String getPathText (final RevisionChildEntry myChildEntry)
	{
		// Copies get a leading slash, so a root path shows as "/"; other entries show only the
		// relative form.
		final RepositoryPath path = myChildEntry.getPath3();

		if (myChildEntry.isCopy())
			return path.isRoot() ? "/" : "/" + RepositoryPaths.toRelativeString(path);
		else
			return RepositoryPaths.toRelativeString(path);
	}
}

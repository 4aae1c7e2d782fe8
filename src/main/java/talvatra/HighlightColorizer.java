/*
 * Renderer that colors lines whose revision sits at or after a selected revision in the
 * date-ordered revision list. update takes the revisions from AnnotatedText, selects the last one
 * by default and creates the two colors once. onReset disposes and clears the two colors so the
 * next update makes new ones. Lines outside the range, or with no revision, get null.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.ColorValue;

final class HighlightColorizer extends AnnotateBaseRenderer
{
	@NotNull
	private final TextViewColors theme;
	@Nullable
	private RevisionMetadata selectedRevision;
	@Nullable
	private Color selectedColor;
	@Nullable
	private Color relatedColor;
	@Nullable
	private List revisions;

	HighlightColorizer(@NotNull Palette theme)
	{
		super(theme);
		if (theme == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		this.theme = theme;
	}

	@Nullable
	@Override
	protected Color selectedColor(@NotNull NodeBinding binding)
	{
		if (binding == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return colorIfRelated(selectedColor, binding);
	}

	@Nullable
	@Override
	protected Color relatedColor(@NotNull NodeBinding binding)
	{
		if (binding == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		return colorIfRelated(relatedColor, binding);
	}

	public void update(@NotNull AnnotatedText annotations, @NotNull AnnotatePanel panel)
	{
		if (annotations == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (panel == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		revisions = annotations.getRevisions();
		// Each update resets the selection to the last revision, the latest by date, replacing any
		// earlier setSelectedRevision value; an empty list leaves nothing selected.
		selectedRevision = (revisions.size() > 0) ? (RevisionMetadata)CollectionUtils.last(revisions) : null;
		if (selectedColor == null)
		{
			Color color = theme.getPlainColor();
			// The plain color is blended with the panel background only when no color exists yet,
			// so a change of background is picked up only after onReset.
			selectedColor = ColorValue.blend(color, panel.getControl().getBackground(), 0.15D).toSwtColor(color.getDevice());
		}
		if (relatedColor == null)
		{
			relatedColor = ColorValue.scale(selectedColor, 0.8D);
		}
	}

	@Override
	public void onReset()
	{
		if (selectedColor != null)
		{
			selectedColor.dispose();
			selectedColor = null;
		}
		if (relatedColor != null)
		{
			relatedColor.dispose();
			relatedColor = null;
		}
	}

	public void setSelectedRevision(@Nullable RevisionMetadata selectedRevision)
	{
		this.selectedRevision = selectedRevision;
	}

	@Nullable
	private Color colorIfRelated(@Nullable Color color, @NotNull NodeBinding binding)
	{
		if (binding == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (selectedRevision == null)
		{
			return null;
		}
		RevisionMetadata revision = binding.getParent();
		if (revision == null)
		{
			return null;
		}
		// update must run before this with a selection set, since revisions is filled there; a
		// revision missing from the list gets index -1 and so ranks before any selection.
		int index = revisions.indexOf(revision);
		int selectedIndex = revisions.indexOf(selectedRevision);
		return (Comparators.compare(index, selectedIndex) >= 0) ? color : null;
	}
}

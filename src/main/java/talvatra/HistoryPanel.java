/*
 * Renderer that colors annotate lines by revision age, caching one SWT color per revision for the
 * selected shade and one for the related shade. bind loads the revisions and setMode switches
 * between index age and date age. Both of them, like onReset and dispose, dispose and drop the
 * cached colors, so the colors are rebuilt on the next request. ageOf maps a revision to a
 * fraction in 0..1, which selectedColor uses as the blend weight between the control background
 * and the palette's default color.
 */
package talvatra;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.ColorValue;

/**
 * Annotate style that shades each line by the age of its revision: the newest revision gets the
 * palette's highlight color, the oldest the plain background. The age is either the position of the
 * revision among the file's revisions or its date.
 */
final class HistoryPanel extends AnnotateBaseRenderer
{
	@NotNull
	private final Palette palette;
	@NotNull
	private final Control control;
	@NotNull
	private final Display display;
	/**
	 * The revisions of the bound text, oldest first; empty until bind.
	 */
	@NotNull
	private List revisions = java.util.Collections.emptyList();
	/**
	 * True shades by position among the revisions, false by date. The age chooser starts on the
	 * position.
	 */
	private boolean byIndex = true;
	/**
	 * Maps each revision to the Color built for it; these colors are created here and freed only
	 * by disposeColors.
	 */
	@NotNull
	private final Map selectedColors = new HashMap();
	@NotNull
	private final Map relatedColors = new HashMap();

	HistoryPanel(@NotNull Palette palette, @NotNull Control control, @NotNull Display display)
	{
		super(palette);
		this.palette = palette;
		this.control = control;
		this.display = display;
	}

	public void bind(@NotNull AnnotatedText annotations, @NotNull AnnotatePanel panel)
	{
		revisions = annotations.getRevisions();
		// The shades depend on the revisions, so those of the previous text are dropped.
		disposeColors();
	}

	public void setMode(boolean byIndex)
	{
		if (this.byIndex == byIndex)
		{
			return;
		}
		this.byIndex = byIndex;
		disposeColors();
	}

	public void dispose()
	{
		disposeColors();
	}

	@Nullable
	@Override
	protected Color selectedColor(@NotNull NodeBinding binding)
	{
		RevisionMetadata revision = binding.getParent();
		// Lines with no revision get no shade.
		if (revision == null)
		{
			return null;
		}
		Color color = (Color)selectedColors.get(revision);
		if (color == null)
		{
			double age = ageOf(revision);
			// Unknown or undated revisions are not cached, so they are worked out again on each
			// call.
			if (age < 0)
			{
				return null;
			}
			color = ColorValue.blend(control.getBackground(), palette.getDefaultColor(), age).toSwtColor(display);
			selectedColors.put(revision, color);
		}
		return color;
	}

	@Nullable
	@Override
	protected Color relatedColor(@NotNull NodeBinding binding)
	{
		RevisionMetadata revision = binding.getParent();
		// Computing the selected shade first means a related shade exists exactly when a selected
		// one does, and it fills that cache as a side effect.
		Color selected = selectedColor(binding);
		if (selected == null)
		{
			return null;
		}
		Color color = (Color)relatedColors.get(revision);
		if (color == null)
		{
			// Like the selected shade, scaled by 0.8.
			color = ColorValue.scale(selected, 0.8D);
			relatedColors.put(revision, color);
		}
		return color;
	}

	@Override
	public void onReset()
	{
		disposeColors();
	}

	/**
	 * 0 for the oldest revision up to 1 for the newest, or -1 for a revision the bound text does not
	 * know or, by date, one without a date.
	 */
	private double ageOf(@NotNull RevisionMetadata revision)
	{
		int index = revisions.indexOf(revision);
		if (index < 0)
		{
			return -1;
		}
		int count = revisions.size();
		if (byIndex)
		{
			// Example: with 5 revisions, index 2 gives 2 / 4 = 0.5. A single revision counts as
			// the newest.
			return count > 1 ? (double)index / (count - 1) : 1;
		}
		Date date = revision.getDate();
		Date oldest = ((RevisionMetadata)revisions.get(0)).getDate();
		Date newest = ((RevisionMetadata)revisions.get(count - 1)).getDate();
		if (date == null || oldest == null || newest == null)
		{
			return -1;
		}
		long span = newest.getTime() - oldest.getTime();
		// If all revisions share one instant, or the last is dated before the first, every
		// revision shades as the newest.
		if (span <= 0)
		{
			return 1;
		}
		double age = (double)(date.getTime() - oldest.getTime()) / span;
		// Clamped because a revision's date need not lie between the first's and the last's.
		// Example: oldest at 0 ms, newest at 1000 ms and a date of 250 ms give 0.25.
		return Math.min(Math.max(age, 0), 1);
	}

	private void disposeColors()
	{
		for (Iterator it = selectedColors.values().iterator(); it.hasNext();)
		{
			((Color)it.next()).dispose();
		}
		for (Iterator it = relatedColors.values().iterator(); it.hasNext();)
		{
			((Color)it.next()).dispose();
		}
		// Cleared after disposing, so a disposed color is never handed out again.
		selectedColors.clear();
		relatedColors.clear();
	}
}

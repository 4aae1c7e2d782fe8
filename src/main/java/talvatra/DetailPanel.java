/*
 * Renders annotate lines in a shade per author. bind records the distinct authors of the text, and
 * their count fixes the hue spacing. selectedColor then builds each author's shade on first
 * request and caches it, and relatedColor derives a darker shade from it and caches that too. Both
 * caches hold SWT colours that this class creates and disposes. Because they are dropped on every
 * bind, reset and dispose, the shades are rebuilt for the current author count and background.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.ColorValue;

/**
 * Annotate style that gives the lines of each author their own shade. The hues are spread evenly
 * over the authors of the bound text and blended into the plain background.
 */
final class DetailPanel extends AnnotateBaseRenderer
{
	/**
	 * How far a shade moves from the background towards its full hue.
	 */
	private static final double SHADE_WEIGHT = 0.3D;

	@NotNull
	private final Control control;
	@NotNull
	private final Display display;
	/**
	 * The distinct authors of the bound text in order of first appearance; empty until bind.
	 */
	@NotNull
	private final List authors = new ArrayList();
	/**
	 * Author to shade for selected lines, filled lazily by selectedColor; the colours are owned
	 * here and freed only by disposeColors.
	 */
	@NotNull
	private final Map selectedColors = new HashMap();
	/**
	 * Author to the scaled shade made from the selected one, filled lazily by relatedColor and
	 * freed in disposeColors.
	 */
	@NotNull
	private final Map relatedColors = new HashMap();

	DetailPanel(@NotNull Palette palette, @NotNull Control control, @NotNull Display display)
	{
		super(palette);
		this.control = control;
		this.display = display;
	}

	public void bind(@NotNull AnnotatedText annotations, @NotNull AnnotatePanel panel)
	{
		// Cleared first so that a second bind does not keep authors of the previous text and shift
		// their indexes.
		authors.clear();
		for (Iterator it = annotations.getRevisions().iterator(); it.hasNext();)
		{
			String author = ((RevisionMetadata)it.next()).getAuthor();
			// Null authors get no entry, and repeated authors keep their first index, so each
			// author's hue stays fixed for the whole text.
			if (author != null && !authors.contains(author))
			{
				authors.add(author);
			}
		}
		// The hues depend on the number of authors, so the shades of the previous text are dropped.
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
		String author = authorOf(binding);
		// Lines with no revision, or a revision without an author, get no shade.
		if (author == null)
		{
			return null;
		}
		Color color = (Color)selectedColors.get(author);
		if (color == null)
		{
			int index = authors.indexOf(author);
			// An author missing from the last bind, for example when nothing has been bound yet,
			// gets no shade rather than a made-up hue.
			if (index < 0)
			{
				return null;
			}
			// Example: with four authors the hues are 0, 90, 180 and 270 degrees.
			float hue = 360f * index / authors.size();
			// SWT reads this RGB constructor as hue, saturation and brightness, so this is the
			// fully saturated colour of the computed hue.
			Color hueColor = new Color(display, new RGB(hue, 1f, 1f));
			// The background is read only when the shade is first built; later background changes
			// show only after the cache is dropped.
			color = ColorValue.blend(control.getBackground(), hueColor, SHADE_WEIGHT).toSwtColor(display);
			// The pure hue only feeds the blend, so its SWT handle is freed at once and only the
			// blended shade is kept.
			hueColor.dispose();
			selectedColors.put(author, color);
		}
		return color;
	}

	@Nullable
	@Override
	protected Color relatedColor(@NotNull NodeBinding binding)
	{
		// Going through selectedColor builds the selected shade if needed, and no related shade
		// exists without one.
		Color selected = selectedColor(binding);
		if (selected == null)
		{
			return null;
		}
		String author = authorOf(binding);
		Color color = (Color)relatedColors.get(author);
		if (color == null)
		{
			// Like the selected shade, scaled by 0.8.
			color = ColorValue.scale(selected, 0.8D);
			relatedColors.put(author, color);
		}
		return color;
	}

	@Override
	public void onReset()
	{
		disposeColors();
	}

	@Nullable
	private static String authorOf(@NotNull NodeBinding binding)
	{
		RevisionMetadata revision = binding.getParent();
		// A binding with no parent revision has no author.
		return revision != null ? revision.getAuthor() : null;
	}

	private void disposeColors()
	{
		// Each SWT colour must be disposed before its map entry is dropped, or its handle stays
		// allocated.
		for (Iterator it = selectedColors.values().iterator(); it.hasNext();)
		{
			((Color)it.next()).dispose();
		}
		for (Iterator it = relatedColors.values().iterator(); it.hasNext();)
		{
			((Color)it.next()).dispose();
		}
		// With empty maps, the next lookup builds shades again from the current authors and
		// background.
		selectedColors.clear();
		relatedColors.clear();
	}
}

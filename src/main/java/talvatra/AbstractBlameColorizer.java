/*
 * Base colorizer that finds each line's NodeBinding through StyleInfo and asks subclasses for that
 * binding's colors. Background comes from plainColor. resolveColor uses selectedColor and falls
 * back to the theme's plain color. Foreground and border both reuse resolveColor and, when the
 * subclass's matches accepts the binding, return a darkened copy. Darkened copies are SWT colors
 * this class creates and caches by source color, so reset must run to dispose them. The theme
 * getters throw rather than return null.
 */
package talvatra;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractBlameColorizer implements EditorCallbacks
{
	private final TextViewColors theme;
	/**
	 * Maps each source Color to the darkened Color made from it; the values are owned here and
	 * disposed only in reset.
	 */
	private final Map cache;

	protected abstract Color selectedColor(NodeBinding binding);

	protected abstract Color plainColor(NodeBinding binding);

	protected abstract Color relatedColor(NodeBinding binding);

	protected abstract boolean matches(NodeBinding binding, boolean selected);

	protected abstract void onReset();

	protected AbstractBlameColorizer(@NotNull TextViewColors theme)
	{
		if (theme == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		cache = new HashMap();
		this.theme = theme;
	}

	@Override
	public final void reset()
	{
		// Disposes every cached darkened color before clearing, since clearing alone would leave
		// the native resources allocated; onReset then lets the subclass release its own colors.
		for (Iterator it = cache.values().iterator(); it.hasNext();)
		{
			((Color)it.next()).dispose();
		}

		cache.clear();
		onReset();
	}

	@Override
	public final NodeBinding lineAt(int line, StyleInfo styleInfo)
	{
		return null;
	}

	@Override
	public final Color lineBackground(int line, StyleInfo styleInfo)
	{
		NodeBinding binding = (NodeBinding)styleInfo.getBinding(line);
		if (binding == null)
		{
			return null;
		}
		else
		{
			return plainColor(binding);
		}
	}

	@Override
	public final Color resolveColor(int line, StyleInfo styleInfo, boolean alternate, boolean join, boolean block)
	{
		// With highlighting enabled, a request that is both joined and a block gets the theme
		// default whatever the line; getForeground and getBorderColor always pass false for block,
		// so they never take this branch.
		if (join && block && theme.isHighlightEnabled())
		{
			return theme.getDefaultColor();
		}
		NodeBinding binding = (NodeBinding)styleInfo.getBinding(line);
		if (binding == null)
		{
			return null;
		}
		Color color = selectedColor(binding);
		// A null from selectedColor means the subclass has nothing for this binding, so the
		// theme's plain color is used; lines without a binding return null instead.
		return ((color != null) ? color : theme.getPlainColor());
	}

	@NotNull
	@Override
	public Color getDefaultColor()
	{
		Color color = theme.getDefaultColor();
		if (color == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else
		{
			return color;
		}
	}

	@Override
	public final Color getForeground(int line, StyleInfo styleInfo, boolean selected)
	{
		NodeBinding binding = (NodeBinding)styleInfo.getBinding(line);
		// The selected flag is passed as the join argument, and the result is darkened only when a
		// color resolved, the line has a binding and the subclass's matches accepts it; otherwise
		// null.
		Color color = resolveColor(line, styleInfo, false, selected, false);
		if ((color != null) && (binding != null) && (matches(binding, selected)))
		{
			return getDimmedColor(color);
		}
		else
		{
			return null;
		}
	}

	@Override
	public final Color getBorderColor(int line, StyleInfo styleInfo, boolean selected)
	{
		NodeBinding binding = (NodeBinding)styleInfo.getBinding(line);
		Color color = resolveColor(line, styleInfo, false, selected, false);
		if ((color != null) && (binding != null) && (matches(binding, selected)))
		{
			return getDimmedColor(color);
		}
		else
		{
			return null;
		}
	}

	@Override
	public final Color getHeaderColor()
	{
		Color color = theme.getHeaderColor();
		if (color == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else
		{
			return color;
		}
	}

	@Override
	public final Color getSelectionColor()
	{
		Color color = theme.getSelectionColor();
		if (color == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else
		{
			return color;
		}
	}

	@Override
	public final Color getTextColor()
	{
		Color color = theme.getTextColor();
		if (color == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else
		{
			return color;
		}
	}

	@NotNull
	@Override
	public Color getSeparatorColor()
	{
		Color color = theme.getSeparatorColor();
		if (color == null)
		{
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		else
		{
			return color;
		}
	}

	@Override
	public final List getDecorations(int line, StyleInfo styleInfo)
	{
		return Collections.emptyList();
	}

	@Override
	public final Color getAlternateColor(boolean selected)
	{
		return selected ? theme.getAlternateColor() : theme.getPlainColor();
	}

	@Override
	public boolean hasHighlight()
	{
		return false;
	}

	private Color getDimmedColor(Color color)
	{
		// Looking up by the undimmed color makes repeated requests for one color share a single
		// dimmed instance instead of allocating one per line.
		Color dimmed = (Color)cache.get(color);
		if (dimmed != null)
		{
			return dimmed;
		}
		else
		{
			dimmed = darken(color);
			cache.put(color, dimmed);
			return dimmed;
		}
	}

	// Creates a new color with each channel reduced to 90 percent.
	private static Color darken(Color color)
	{
		// Each channel is truncated after scaling: 200 becomes 180, and 255 becomes 229 (from
		// 229.5).
		final double factor = 0.90D;
		int red = Math.max((int)(color.getRed() * factor), 0);
		int green = Math.max((int)(color.getGreen() * factor), 0);
		int blue = Math.max((int)(color.getBlue() * factor), 0);
		return new Color(color.getDevice(), red, green, blue);
	}
}

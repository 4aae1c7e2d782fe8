/*
 * Wraps another ActionBuilder and forwards each call to it, including getForeground, which returns
 * the wrapped builder's value. AbstractLabelProvider passes one of these to fillValue for pinned
 * rows, so that row's content lands in the caller's builder after its foreground was set.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.ColorSpec;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
final class DelegatingValueSink implements ActionBuilder {
	@NotNull
	private final ActionBuilder delegate;

	public DelegatingValueSink(@NotNull ActionBuilder delegate) {
		this.delegate = delegate;
	}

	@Override
	public void setBold(boolean bold) {
		delegate.setBold(bold);
	}

	@Override
	public void setItalic(boolean italic) {
		delegate.setItalic(italic);
	}

	@Override
	public void setUnderline(boolean underline) {
		delegate.setUnderline(underline);
	}

	@Override
	public void setStrikeout(boolean strikeout) {
		delegate.setStrikeout(strikeout);
	}

	@Override
	public void setForeground(ColorSpec color) {
		delegate.setForeground(color);
	}

	@Override
	public ColorSpec getForeground() {
		return delegate.getForeground();
	}

	@Override
	public void append(String text) {
		delegate.append(text);
	}

	@Override
	public void padToLine(final int width) {
		delegate.padToLine(width);
	}

	@Override
	public void appendBold(@NotNull String text) {
		delegate.appendBold(text);
	}

	@Override
	public void appendWithTooltip(@NotNull String text, @NotNull String tooltip) {
		delegate.appendWithTooltip(text, tooltip);
	}

	@Override
	public void appendColored(@NotNull String text, @NotNull ColorSpec color) {
		delegate.appendColored(text, color);
	}

	@Override
	public void addBullet(Boolean enabled) {
		delegate.addBullet(enabled);
	}
}

/*
 * Extends the diff color scheme with a conflict background color, which is written and read under
 * the key backgroundConflict after the inherited values.
 */
package talvatra;

import com.miratra.app.gui.ColorValue;

public final class DiffColorScheme2 extends DiffColorScheme {
	private ColorValue backgroundConflict;

	public ColorValue getBackgroundConflict() {
		// Falls back to the light red (255, 170, 170) when no color was set or loaded, so this
		// getter does not return null.
		if (backgroundConflict == null) {
			backgroundConflict = new ColorValue(255, 170, 170);
		}
		return backgroundConflict;
	}

	public void setBackgroundConflict(ColorValue backgroundConflict) {
		this.backgroundConflict = backgroundConflict;
	}

	@Override
	public void initDefaults() {
		super.initDefaults();
		// initDefaults sets a darker conflict color (128, 48, 0) instead of the light value the
		// getter falls back to.
		backgroundConflict = new ColorValue(128, 48, 0);
	}

	@Override
	public void accept(ConfigWriter target) {
		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		super.accept(target);
		ColorValue.store(target, "backgroundConflict", backgroundConflict);
	}

	@Override
	public void accept(ConfigReader source) throws ConfigException {
		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		super.accept(source);
		// A missing key gives null here, which the getter then replaces with the light value.
		backgroundConflict = ColorValue.load(source, "backgroundConflict", null);
	}
}

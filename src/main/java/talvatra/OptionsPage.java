/*
 * Contract for a settings page; OptionsDialog calls createControl and setFilter, then load, and on
 * OK save then finish.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface OptionsPage {
	void setFilter(@NotNull MnemonicBuilder mnemonicBuilder);
	Control createControl(@NotNull Composite owner);
	boolean shouldShowCheckBox();
	void load();
	void save();
	void finish(boolean applyToGlobal);
	void cancel();
}

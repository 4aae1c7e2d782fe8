/*
 * Adapts a TextComponentViewSettings object to the OptionsPage contract that OptionsDialog drives.
 * The panel edits whatever holder.getResult() returns rather than settings itself; finish commits
 * through holder.writeResult() and then writes settings to the owner, and cancel closes the owner.
 * createControl has to run before load or save, because the panel's controls exist only once it is
 * built.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class OptionsController implements OptionsPage {
	final TextComponentViewSettings settings;
	final AnnotationPaneApi owner;
	private final OptionsPanel panel;
	private final CloneRunner holder;

	OptionsController(TextComponentViewSettings settings, AnnotationPaneApi owner) {
		this.settings = settings;
		this.owner = owner;
		panel = new OptionsPanel();
		holder = TextComponentViewSettings.createWrapper(settings);
	}

	@Override
	public void load() {
		panel.loadSettings((TextComponentViewSettings) holder.getResult());
	}

	@Override
	public void save() {
		panel.saveSettings((TextComponentViewSettings) holder.getResult());
	}

	@Override
	public void finish(boolean applyToGlobal) {
		holder.writeResult();
		settings.writeTo(owner);
	}

	@Override
	public boolean shouldShowCheckBox() {
		return false;
	}

	@Override
	public void setFilter(@NotNull MnemonicBuilder mnemonicBuilder) {
		panel.applyChange(mnemonicBuilder);
	}

	@Override
	public Control createControl(@NotNull Composite owner) {
		Control control = panel.createControl(owner);
		if (control == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
		return control;
	}

	@Override
	public void cancel() {
		owner.close();
	}
}

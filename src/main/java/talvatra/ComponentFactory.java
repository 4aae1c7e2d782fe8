/*
 * Each create method builds a control with getLabel applied to the title and then passes it to
 * restrict, so the label and the enabled state always follow the one flag.
 */
package talvatra;

import com.miratra.app.gui.ButtonStyler;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the controls of options that only the professional edition offers. Without it each
 * control is created disabled and its label carries the pro prefix.
 */
public final class ComponentFactory {

	/**
	 * Fixed for the factory's life; every control it creates uses the same value.
	 */
	private final boolean pro;

	public static String withProPrefix(String text) {
		// A title Export becomes "[", then the professional label, then "] Export".
		return "[" + LicenseTexts2.getProfessionalLabel() + "] " + text;
	}

	public ComponentFactory(boolean pro) {
		this.pro = pro;
	}

	/**
	 * The edition is read once, at construction.
	 */
	public ComponentFactory(@NotNull Expirable expirable) {
		this(expirable.isExpired());
	}

	public boolean isPro() {
		return pro;
	}

	@NotNull
	public CheckBoxField createCheckBox(@NotNull String title, @NotNull Composite parent) {
		final CheckBoxField field = new CheckBoxField(getLabel(title), parent);
		restrict(field);
		return field;
	}

	@NotNull
	public ComboInput createSection(@Nullable String title, @NotNull Composite parent) {
		// A null section title stays null and gets no prefix.
		final ComboInput field = new ComboInput(title != null ? getLabel(title) : null, parent);
		restrict(field);
		return field;
	}

	@NotNull
	public ChoiceGroup createOption(@NotNull String title, @NotNull Composite parent) {
		final ChoiceGroup field = ChoiceGroup.create(getLabel(title), parent);
		restrict(field);
		return field;
	}

	@NotNull
	public ButtonBinding createPanel(@NotNull String title, @NotNull ButtonStyler styler, @NotNull Composite parent) {
		final ButtonBinding field = new ButtonBinding(getLabel(title), styler, parent);
		restrict(field);
		return field;
	}

	private String getLabel(String title) {
		return pro ? title : withProPrefix(title);
	}

	private void restrict(Editor field) {
		if (!pro) {
			// Only ever disables; with the flag true the control keeps its default enabled state.
			field.setEnabled2(false);
		}
	}
}

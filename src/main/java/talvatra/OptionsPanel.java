/*
 * Builds a settings form of a tab-size slider, a three-way whitespace choice and a line-number
 * checkbox, and copies values between those controls and a TextComponentViewSettings. The three
 * fields are null until createControl runs, so loadSettings, saveSettings and applyChange must
 * come after it. The static create is a factory for an OptionsLauncher backed by a new
 * OptionsController.
 */
package talvatra;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public class OptionsPanel {
	private FontSizeSlider whitespaceOptions;
	private ChoiceGroup ignoreModeCombo;
	private CheckBoxField blankLinesOption;

	/**
	 * The controller built here makes its own OptionsPanel, separate from any instance of this
	 * class.
	 */
	public static OptionsLauncher create(@NotNull AnnotationPaneApi owner, @NotNull TextComponentViewSettings model, DialogDisplayer context) {
		final OptionsController controller = new OptionsController(model, owner);
		return new OptionsLauncher(controller, context);
	}

	/**
	 * Loads specified settings.
	 * 
	 * @param options settings to be loaded
	 */
	public void loadSettings(@NotNull TextComponentViewSettings options) {
		// whitespaceOptions holds the tab size and blankLinesOption the line-number flag, whatever
		// their names suggest.
		whitespaceOptions.setValue(options.getTabSize());
		// The int is boxed to Integer, the type of the option values registered in createControl,
		// so the EQUALITY matcher compares like with like.
		ignoreModeCombo.setValue(Integer.valueOf(options.getWhitespaces()));
		blankLinesOption.setSelected(options.isShowLineNumbers());
	}

	/**
	 * Saves settings to specified options.
	 * 
	 * @param options options
	 */
	public void saveSettings(@NotNull TextComponentViewSettings options) {
		options.setTabSize(whitespaceOptions.getValue());
		// The cast assumes the choice holds one of the Integer options 0, 1 or 2 added in
		// createControl.
		options.setWhitespaces((Integer) ignoreModeCombo.getValue());
		options.setShowLineNumbers(blankLinesOption.isSelected());
	}

	/**
	 * Creates control of UI.
	 * 
	 * @param owner owner
	 * @return UI control
	 */
	@NotNull
	public Control createControl(Composite owner) {
		final Composite pane = WidgetFactory.createCompositeWithOutline(owner);

		whitespaceOptions = new FontSizeSlider(SettingsLabels.getTabSizeLabel(), pane);
		// Options are matched with HashingEquivalence.EQUALITY; loadSettings relies on this to
		// find the entry for a stored number.
		ignoreModeCombo = ChoiceGroup.createWithMatcher(SettingsLabels.getShowWhitespacesLabel(), HashingEquivalence.EQUALITY, pane);
		ignoreModeCombo.addOption("None", new Integer(0));
		ignoreModeCombo.addOption("All", new Integer(1));
		ignoreModeCombo.addOption("Trailing and changed", new Integer(2));
		blankLinesOption = new CheckBoxField(SettingsLabels.getShowLineNumbersLabel(), pane);

		// Four rows (a row, a gap, two fill rows) and five columns, with gap columns at 1 and 3.
		final FormBuilder builder = FormBuilder.create(pane);
		builder.addRow();
		builder.addRowGap();
		builder.addFillRow();
		builder.addFillRow();
		builder.addColumn();
		builder.addColumnGap();
		builder.addColumn();
		builder.addColumnGap();
		builder.addColumn();

		// Indices 0, 2 and 4 match the non-gap columns added above.
		builder.addControl(whitespaceOptions, 0, 0);
		builder.addControl(ignoreModeCombo, 2, 0);
		builder.addControlSpan(blankLinesOption, 4, 0, 1, 4);

		return pane;
	}

	/**
	 * Applies mnemonics to UI control.
	 * 
	 * @param mnemonicBuilder mnemonicBuilder
	 */
	public void applyChange(@NotNull MnemonicBuilder mnemonicBuilder) {
		// Must follow createControl, as the three fields are null until then.
		whitespaceOptions.applyMnemonics(mnemonicBuilder);
		ignoreModeCombo.applyMnemonics(mnemonicBuilder);
		blankLinesOption.applyMnemonics(mnemonicBuilder);
	}
}

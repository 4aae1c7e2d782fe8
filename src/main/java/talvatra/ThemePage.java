/*
 * User-interface preferences page. It holds a theme chooser, a basic/advanced recursion option,
 * three checkboxes, a file-name pattern choice, a nest-in-tray checkbox that exists only in some
 * cases, and a date format preview. createControl must run first. loadSettings fills the widgets
 * and keeps snapshots of the theme, pattern type and tray flag. saveSettings writes every widget
 * back to ViewSettings2 and returns whether one of those snapshots, or the date format, changed.
 */
package talvatra;

import java.util.Objects;

import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class ThemePage implements PageContent {
  private final DialogDisplayer dialogDisplayer;
  private ThemeChooser themeChooser;
  private BooleanInput recursionOptionsInput;
  private CheckBoxField viewFiltersCheckBox;
  private CheckBoxField backgroundColorCheckBox;
  private ChoiceGroup patternTypeChoice;
  private CheckBoxField tooltipsCheckBox;
  private CheckBoxField nestInTrayCheckBox;
  private DateFormatPreview dateFormatPreview;
  /**
   * Snapshots taken in loadSettings. saveSettings compares the new values against them.
   */
  private String theme;
  private PatternType mode;
  private boolean nestInTray;

  public ThemePage(DialogDisplayer dialogDisplayer) {
    this.dialogDisplayer = dialogDisplayer;
  }

  @Override
  public String getTitle() {
    return PreferencesLabels.getUserInterfaceLabel();
  }

  @Override
  public Control createControl(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    final Composite tab = WidgetFactory.createCompositeWithOutline(parent);
    this.themeChooser = new ThemeChooser("Theme", tab, this.dialogDisplayer);
    final Composite categoryGroup = WidgetFactory.createCompositeWithOutline(tab);
    (this.recursionOptionsInput = BooleanInput.create(
        PreferencesLabels.getRecursionOptionsLabel(),
        PreferencesLabels.getBasicLabel(),
        PreferencesLabels.getAdvancedDepthLabel(),
        false,
        categoryGroup
    )).refreshLayout();
    this.viewFiltersCheckBox = new CheckBoxField(PreferencesLabels.getHideIgnoredDirectoriesLabel(), tab);
    this.backgroundColorCheckBox = new CheckBoxField(PreferencesLabels.getUseBackgroundColorLabel(), tab);
    this.tooltipsCheckBox = new CheckBoxField(PreferencesLabels.getShowTooltipsLabel(), tab);
    final Composite searchGroup = WidgetFactory.createCompositeWithOutline(tab);
    (this.patternTypeChoice = ChoiceGroup.createWithLayout(
        PreferencesLabels.getFileNameMatchesLabel() + "(*)",
        new ControlGroupList(),
        searchGroup
    )).setValueFrom(PatternType.SIMPLE);
    this.patternTypeChoice.setValueFrom(PatternType.WILDCARD);
    this.patternTypeChoice.setValueFrom(PatternType.REGEX);
    this.patternTypeChoice.refreshLayout();
    // Created only when experimental features are enabled and the system is not a Mac. Otherwise
    // it stays null, and every later use checks for that.
    this.nestInTrayCheckBox = (ExperimentalFeatures.isEnabled() && !SystemInfo.isMac()) ? new CheckBoxField(
        PreferencesLabels.getNestInSystemTrayLabel() + "(*)",
        tab
    ) : null;
    // This panel carries the "(*)" footnote explaining that the marked settings apply only after a
    // restart.
    final Control restartPreview = (this.dateFormatPreview = new DateFormatPreview()).createPanel("(*)", "(*) Changes to these settings will only apply after restarting TalvaTra.", tab);
    // Every widget is stacked in one fill column, each in a new row. Full gaps separate the groups
    // and small gaps separate the three checkboxes.
    final FormBuilder footer = FormBuilder.create(tab);
    footer.addFillColumn();
    footer.place(FormBuilder.wrap(this.themeChooser), footer.addRow(), 0);
    footer.addGap();
    footer.add(categoryGroup, footer.addRow(), 0);
    footer.addGap();
    footer.add(this.viewFiltersCheckBox, footer.addRow(), 0);
    footer.addSmallGap();
    footer.add(this.backgroundColorCheckBox, footer.addRow(), 0);
    footer.addSmallGap();
    footer.add(this.tooltipsCheckBox, footer.addRow(), 0);
    footer.addGap();
    footer.addWithFlags(searchGroup, footer.addRow(), 0, true, true, true, false);
    footer.addGap();
    // The tray row and its gap are added only when the checkbox exists, so the restart note moves
    // up otherwise.
    if (this.nestInTrayCheckBox != null) {
      footer.add(this.nestInTrayCheckBox, footer.addRow(), 0);
      footer.addGap();
    }
    footer.add(restartPreview, footer.addRow(), 0);
    if (tab == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return tab;
  }

  @Override
  public void prepare(MnemonicBuilder mnemonics) {
    if (mnemonics == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.themeChooser.prepare(mnemonics);
    this.recursionOptionsInput.prepare(mnemonics);
    this.viewFiltersCheckBox.prepare(mnemonics);
    this.backgroundColorCheckBox.prepare(mnemonics);
    this.tooltipsCheckBox.prepare(mnemonics);
    this.patternTypeChoice.prepare(mnemonics);
    if (this.nestInTrayCheckBox != null) {
      this.nestInTrayCheckBox.prepare(mnemonics);
    }
    this.dateFormatPreview.prepare(mnemonics);
  }

  /**
   * Writes every widget value, changed or not, and decides what counts as a change. The theme is
   * compared with Objects.equals, so null is handled: a loaded null theme against a chosen "x" is
   * a change. The pattern type is compared by identity, and the tray flag only when its checkbox
   * exists.
   */
  public boolean saveSettings(final ViewSettings2 viewSettings, final DateFormatSettings dateFormatSettings) throws ProxyConfigException {
    final String theme = this.themeChooser.getThemeValue();
    viewSettings.setTheme(theme);
    boolean changed = !Objects.equals(this.theme, theme);
    viewSettings.setAdvancedRecursionOptions(this.recursionOptionsInput.findSelectedButton());
    viewSettings.setUseViewFileFiltersForDirectories(this.viewFiltersCheckBox.isSelected());
    viewSettings.setUseBackgroundColorInFileTable(this.backgroundColorCheckBox.isSelected());
    viewSettings.setShowFileDirectoryToolTips(this.tooltipsCheckBox.isSelected());
    final PatternType mode = (PatternType)this.patternTypeChoice.getValue();
    viewSettings.setFileSearchPatternType(mode);
    changed |= (mode != this.mode);
    if (this.nestInTrayCheckBox != null) {
      final boolean nestInTray = this.nestInTrayCheckBox.isSelected();
      viewSettings.setNestInTrayForRegularStartup(nestInTray);
      changed |= (nestInTray != this.nestInTray);
    }
    // applyChanges is called even when changed is already true, so the date format settings are
    // always written.
    changed |= this.dateFormatPreview.applyChanges(dateFormatSettings);
    return changed;
  }

  /**
   * Must run before saveSettings. Otherwise the snapshots stay null, null and false, and the
   * comparisons there report a change for almost any widget value.
   */
  public void loadSettings(final ViewSettings2 viewSettings, final DateFormatSettings dateFormatSettings) {
    this.theme = viewSettings.getTheme();
    this.themeChooser.setThemeValue(this.theme);
    this.recursionOptionsInput.setBoolean(viewSettings.isAdvancedRecursionOptions());
    this.viewFiltersCheckBox.setSelected(viewSettings.isUseViewFileFiltersForDirectories());
    this.backgroundColorCheckBox.setSelected(viewSettings.isUseBackgroundColorInFileTable());
    this.tooltipsCheckBox.setSelected(viewSettings.isShowFileDirectoryTips());
    this.mode = viewSettings.getFileSearchPatternType();
    this.patternTypeChoice.setValue(this.mode);
    if (this.nestInTrayCheckBox != null) {
      this.nestInTray = viewSettings.isNestInTrayForRegularStartup();
      this.nestInTrayCheckBox.setSelected(this.nestInTray);
    }
    this.dateFormatPreview.load(dateFormatSettings);
  }
}

/*
 * Wizard step under the crash reporting labels that wraps a CrashReportPanel. createControl builds
 * the panel and hands it an AcceptAllFilter. runAction exports the panel's options to the given
 * listener first and only then runs the step's runnable, so the listener has the options before
 * the action proceeds.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class FilterPanel extends WizardStep {
  private final ActivatableListener filter;
  private final CrashReportPanel filterField;

  public FilterPanel(TagBranchLayoutPage provider, ActivatableListener filter) {
    super(PreferencesLabels.getCrashReportingLabel(), provider);
    this.filter = filter;
    this.filterField = new CrashReportPanel("", PreferencesLabels.getNoDescription(), false);
  }

  public String getTitle() {
    return PreferencesLabels.getCrashReportingDescription();
  }

  @NotNull
  public Control createControl(@NotNull Composite toplevel) {
    Control control = this.filterField.createControl(toplevel);
    this.filterField.handleSendResult(new AcceptAllFilter(this));
    return control;
  }

  protected void runAction(@NotNull Runnable runnable) {
    this.filterField.exportOptions(this.filter);
    runnable.run();
  }
}

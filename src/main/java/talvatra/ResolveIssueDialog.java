/*
 * Modal dialog for one issue showing its summary, optionally a table of candidate versions and a
 * combo of transitions, and Resolve, Don't Resolve and Cancel buttons. Actions write the user's
 * choice into the package-visible fields selectedIssues and selectedTransition. ResolveCallback
 * reads these back through getPath and getSelectedTransition. The dialog size is stored under
 * "jira.resolve" in the option store.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.OptionStore;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class ResolveIssueDialog extends MessageDialog {
  private final List versions;
  private final List issues;
  private final List transitionList;
  private final String summary;
  /**
   * Not assigned in this class; ResolveAction accepts null as well as a non-empty list.
   */
  List selectedIssues;
  /**
   * Set only by ResolveAction before closing, so it stays null when the dialog closes another way.
   */
  Transition selectedTransition;
  RevisionTable issueTable;
  GroupField resolutionCombo;
  Action2 resolveButton;
  private Action2 dontResolveButton;

  @NotNull
  public static ResolveIssueDialog create(@NotNull String issueKey, @NotNull String summary, @NotNull List issues, @NotNull List versions, @NotNull List transitions, @NotNull OptionStore optionStore, @NotNull DialogDisplayer displayer) {
    boolean hasResolution = false;

    Transition transition;
    // Checks every transition for id "5"; the update clause ORs in each result after the body has
    // fetched the element.
    for(Iterator iterator = transitions.iterator(); iterator.hasNext(); hasResolution |= "5".equals(transition.getId())) {
      transition = (Transition)iterator.next();
    }

    // the version list is only offered when a transition with id "5" is available
    ResolveIssueDialog dialog = new ResolveIssueDialog(issueKey, summary, hasResolution?versions:null, issues, transitions, optionStore, displayer);
    return dialog;
  }

  private ResolveIssueDialog(String issueKey, @NotNull String summary, List versions, @NotNull List issues, @NotNull List transitions, @NotNull OptionStore optionStore, @NotNull DialogDisplayer displayer) {
    // The prompt mentions choosing a version only when the version list is offered.
    super(2160, "Resolve issue " + issueKey, "Select whether to resolve this issue" + (versions != null?" and for which version to mark as resolved.":"."), displayer);
    this.summary = summary;
    this.versions = versions;
    this.issues = issues;
    this.transitionList = transitions;
    this.resolveButton = new ResolveAction(this, "Resolve", transitions);
    this.dontResolveButton = new DontResolveAction(this, "Don\'t Resolve");
    this.setTitle("Resolve JIRA Issue");
    this.loadSizeState("jira.resolve", optionStore);
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    Composite group = WidgetFactory.createCompositeWithOutline(parent);
    LabeledTextField formBuilder = LabeledTextField.createSizedWithText("Summary", this.summary, group);
    // Puts the summary field's selection at its start.
    formBuilder.getTextWidget().setSelection(0);
    if(this.versions != null) {
      this.issueTable = new RevisionTable(false, group);
      this.issueTable.setCheckable(false);
      this.issueTable.setSingleColumn();
      this.issueTable.addColumn(new IssueLabelProvider(this, ""));
      // Visible rows follow the version count, clamped with bounds 3 and 7.
      this.issueTable.setVisibleSize(Ranges.clampInt(3, this.versions.size(), 7), 200);
      // Activating a row runs the Resolve action.
      this.issueTable.addActivateAction(this.resolveButton);
      this.issueTable.setRows(this.versions);
      this.issueTable.addRowSelectionListener(new IssueSelectionListener(this));
      List selected = new ArrayList();
      Iterator versionIterator = this.versions.iterator();

      // preselect the entries whose title also appears in the issue's list
      while(versionIterator.hasNext()) {
        NamedEntry version = (NamedEntry)versionIterator.next();
        Iterator issueIterator = this.issues.iterator();

        while(issueIterator.hasNext()) {
          NamedEntry issueVersion = (NamedEntry)issueIterator.next();
          // Matching is by title equality, so a title repeated in the issue's list adds the same
          // version more than once.
          if(version.getTitle().equals(issueVersion.getTitle())) {
            selected.add(version);
          }
        }
      }

      this.issueTable.setSelectedItems((Collection)selected);
    }

    // With a single transition no combo is shown, and ResolveAction uses that transition directly.
    this.resolutionCombo = this.transitionList.size() > 1?new ResolutionLabelProvider(this, "Resolution", group):null;
    if(this.resolutionCombo != null) {
      this.resolutionCombo.setItems(this.transitionList);
    }

    // Rows go top to bottom: summary, then the table and the combo when present.
    FormBuilder layout = FormBuilder.create(group);
    layout.newRow();
    layout.add(FormBuilder.asControl(formBuilder), layout.fillHorizontal(), 0);
    if(this.issueTable != null) {
      layout.nextRow();
      layout.add(this.issueTable.getControl(), layout.fillVertical(), 0);
    }

    if(this.resolutionCombo != null) {
      layout.nextRow();
      layout.add(FormBuilder.asControl(this.resolutionCombo.getControl()), layout.fillHorizontal(), 0);
    }

    return group;
  }

  /**
   * Resolve and Don't Resolve both sit in the affirmation role and both close with code 2; Resolve
   * is the default button.
   */
  @Override
  protected void addButtons(@NotNull ButtonBar buttonBar) {
    Button r = buttonBar.addAction(this.resolveButton, ButtonRole.AFFIRMATION);
    Button dr = buttonBar.addAction(this.dontResolveButton, ButtonRole.AFFIRMATION);
    buttonBar.addAction(this.getCancelAction(), ButtonRole.CANCEL);
    ButtonUtil.prepare(r);
    ButtonUtil.prepare(dr);
    this.setDefaultButton(r);
  }

  /**
   * Returns the selection recorded in selectedIssues, possibly null; ResolveCallback stores it as
   * the resolution's project list.
   */
  public List getPath() {
    return this.selectedIssues;
  }

  public Transition getSelectedTransition() {
    return this.selectedTransition;
  }

}

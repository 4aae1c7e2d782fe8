/*
 * Asks where the revision graph should start and whether to show merged revisions only. The
 * constructor checks and stores the URLs. createContent offers a project-root choice (when
 * allowed), the repository root, or an ancestor sub-path chosen in a combo, plus a merged-only
 * check box. performOk turns the selection into resultUrl and mergedOnly, which perform and
 * isMergedOnly return; until then they stay null and false.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RevisionGraphOptionsDialog extends MessageDialog {
  @Nullable
  private final RepoUrl startUrl;
  private final boolean showMergeInfo;
  private final boolean allowRestrict;

  @Nullable
  private ButtonBinding restrictCheck;
  private ButtonBinding branchCheck;
  private GroupField revisionCombo;
  private CheckBoxField mergedCheck;

  @Nullable
  private final RepoUrl selectedUrl;
  private final RepoUrl baseUrl;
  private boolean mergedOnly;
  @Nullable
  private RepoUrl resultUrl;

  public RevisionGraphOptionsDialog(@Nullable RepoUrl selectedUrl, @NotNull RepoUrl baseUrl, boolean showMergeInfo, @Nullable TagBranchLayout layout, boolean allowRestrict, @NotNull DialogDisplayer displayer) {
    super(
        268437616,
        "Configure Revision Graph",
        "Select the revision graph options.",
        AppIcons.getRevisionGraph(),
        displayer
    );

    this.startUrl = selectedUrl;
    this.baseUrl = baseUrl;
    this.showMergeInfo = showMergeInfo;
    this.allowRestrict = allowRestrict;
    // The selectedUrl parameter is kept as startUrl and must lie under baseUrl. The selectedUrl
    // field instead holds the layout's root, when a layout is given, and that root must contain
    // startUrl.
    Log2.assertTrue(baseUrl.isAncestorOf(selectedUrl));

    this.selectedUrl = layout != null ? layout.getRoot() : null;
    Log2.assertTrue(this.selectedUrl == null || this.selectedUrl.isAncestorOf(selectedUrl));

    markForceActive();

    getOkAction().setText(RevisionGraphTexts.getOkButtonText());
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite composite) {
    final Composite box = WidgetFactory.createCompositeWithOutline(composite);

    final ButtonStyler styler = new ButtonStyler();
    // The project-root choice exists only when allowRestrict is set. It is preselected when a
    // layout root is known; otherwise it is disabled and the repository root is preselected.
    restrictCheck = allowRestrict ? new ButtonBinding(RevisionGraphTexts.getProjectRootText(), styler, box) : null;
    final ButtonBinding entireCheck = new ButtonBinding(RevisionGraphTexts.getRepositoryRootText(), styler, box);
    branchCheck = new ButtonBinding(RevisionGraphTexts.getSubPathText(), styler, box);
    revisionCombo = new SubPathCombo(this, null, box);
    mergedCheck = new CheckBoxField(RevisionGraphTexts.getMergedOnlyText(), box);

    // The combo is enabled only while the sub-path choice is selected.
    EnablementController.forItem(branchCheck, new EnablementRule[] {
        EnablementController.controlRule(revisionCombo.getCombo())
    });

    if (restrictCheck != null && selectedUrl != null) {
      restrictCheck.setEnabled(true);
      restrictCheck.select();
    }
    else {
      if (restrictCheck != null) {
        restrictCheck.setEnabled(false);
      }
      entireCheck.select();
    }

    branchCheck.setEnabled(true);
    // The combo lists the ancestor paths of startUrl relative to baseUrl, and the list must not be
    // empty. It preselects the layout root's relative path when that path is in the list, and
    // otherwise the root path.
    final List revisions = getRevisions(startUrl, baseUrl);
    Log2.assertTrue(revisions.size() > 0);
    revisionCombo.setItems(revisions);
    final RepositoryPath base = selectedUrl != null ? selectedUrl.getRelativePath(baseUrl) : null;
    revisionCombo.setSelection(base != null && revisions.indexOf(base) >= 0 ? base : RepositoryPath.root);
    mergedCheck.setSelected(false);
    // Merged-only always starts cleared and can be changed only when showMergeInfo is true.
    mergedCheck.setEnabled(showMergeInfo);

    final MnemonicBuilder builder = MnemonicBuilder.createImmediate();
    if (restrictCheck != null) {
      restrictCheck.registerMnemonic(builder);
    }
    entireCheck.registerMnemonic(builder);
    branchCheck.registerMnemonic(builder);
    mergedCheck.registerMnemonic(builder);

    // Cells are addressed as row then column, with even indexes for content and odd ones for gaps.
    // The trailing pair gives a span of one row and several columns. Without a project-root
    // choice, row 0 holds the label and the repository root, row 2 the sub-path choice with its
    // combo in the fill column, and row 4 the merged-only box across all five columns.
    if (restrictCheck == null) {
      final FormBuilder form = FormBuilder.create(box);
      form.addLabelColumn();
      form.addGapColumn();
      form.addIndentColumn();
      form.addSmallGapColumn();
      form.addFillColumn();
      form.addRow();
      form.addGapRow();
      form.addRow();
      form.addGapRow();
      form.addRow();

      form.add(LabelFactory.createLabel(RevisionGraphTexts.getShowLabel(), box), 0, 0);
      form.add(entireCheck, 0, 2, 1, 3);
      form.add(branchCheck.getButton(), 2, 2);
      form.add(revisionCombo.getContainer(), 2, 4);
      form.add(mergedCheck, 4, 0, 1, 5);
      return box;
    }
    else {
      // With a project-root choice there is one more content row. Project root shares row 0 with
      // the label, the repository root moves to row 2, the sub-path choice and combo to row 4, and
      // merged-only to row 6.
      final FormBuilder form = FormBuilder.create(box);
      form.addLabelColumn();
      form.addGapColumn();
      form.addIndentColumn();
      form.addSmallGapColumn();
      form.addFillColumn();
      form.addRow();
      form.addGapRow();
      form.addRow();
      form.addGapRow();
      form.addRow();
      form.addGapRow();
      form.addRow();

      form.add(LabelFactory.createLabel(RevisionGraphTexts.getShowLabel(), box), 0, 0);
      form.add(restrictCheck, 0, 2, 1, 3);
      form.add(entireCheck, 2, 2, 1, 3);
      form.add(branchCheck.getButton(), 4, 2);
      form.add(revisionCombo.getContainer(), 4, 4);
      form.add(mergedCheck, 6, 0, 1, 5);
      return box;
    }
  }

  @Override
  protected void performOk() {
    // The project-root choice yields the layout root. The sub-path choice appends the selected
    // relative path to baseUrl, so /trunk gives baseUrl plus /trunk. Any other selection returns
    // baseUrl itself.
    if (restrictCheck != null && restrictCheck.isSelected()) {
      resultUrl = selectedUrl;
    }
    else {
      if (branchCheck.isSelected()) {
        final RepositoryPath revision = (RepositoryPath) revisionCombo.getSelection();
        if (baseUrl == null) {
          resultUrl = null;
        }
        else {
          resultUrl = baseUrl.append(revision);
        }
      }
      else {
        resultUrl = baseUrl;
      }
    }
    mergedOnly = mergedCheck.isSelected();
    super.performOk();
  }

  @Nullable
  public RepoUrl perform() {
    return resultUrl;
  }

  public boolean isMergedOnly() {
    return mergedOnly;
  }

  /**
   * Relies on the constructor's assertion that source lies under targetRoot.
   */
  private static List getRevisions(RepoUrl source, RepoUrl targetRoot) {
    return RepositoryPaths.getAncestors(source.getRelativePath(targetRoot));
  }
}

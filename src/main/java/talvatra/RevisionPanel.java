/*
 * Lets the user choose how svn:externals without a revision are handled when copying: leave them,
 * pin them all, or pin them all except those below a chosen URL. createControl builds the option
 * selector and a URL list that is enabled only for the third option; updatePath fills that list.
 * CopyDialog reads the choice after OK through isCustomRevision and getSelectedPath, and both
 * report nothing while the selector is disabled. createListener adds TagOptionsListener, which
 * shows a warning label when the options are not available.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.Named;
import com.miratra.app.gui.NamedItem;
import com.miratra.app.gui.WidgetFactory;

public final class RevisionPanel {
    @NotNull
    private static final Named workingCopyOption = new NamedItem(CopyDialogStrings.leaveAsIsLabel());
    @NotNull
    private static final Named repositoryOption = new NamedItem(CopyDialogStrings.fixAllLabel());
    @NotNull
    private static final Named ancestorOption;
    @NotNull
    private final ComponentFactory context;
    private ChoiceGroup modeField;
    private GroupField pathModel;
    /**
     * Package-visible so TagOptionsListener can show and hide it.
     */
    Label warningLabel;

    public RevisionPanel(ComponentFactory context) {
        this.context = context;
    }

    @NotNull
    public EnablementRule createListener() {
        // The rule acts on modeField; TagOptionsListener forwards to it and then updates the
        // warning label.
        EnablementRule rule = EnablementController.editorRule(this.modeField, false);
        return new TagOptionsListener(this, rule);
    }

    public boolean isCustomRevision() {
        boolean result;
        // Needs createControl to have run; a disabled selector counts as no custom revision
        // whatever option it shows.
        if (this.modeField.isEnabled()) {
            if (this.modeField.getValue() != workingCopyOption) {
                result = true;
                return result;
            }
        }

        result = false;
        return result;
    }

    @Nullable
    public RepoUrl getSelectedPath() {
        if (!this.modeField.isEnabled()) {
            return null;
        } else {
            // A URL is returned only for the ancestor option; null means no exclusion.
            return this.modeField.getValue() != ancestorOption ? null : (RepoUrl)this.pathModel.getSelectedValue();
        }
    }

    public Control createControl(@Nullable ControlGroupList controlGroups, Composite parent) {
        Composite composite = WidgetFactory.createCompositeWithOutline(parent);
        this.modeField = this.context.createOption(CopyDialogStrings.externalsRevisionsLabel(), composite);
        this.modeField.setValueFrom(workingCopyOption);
        this.modeField.setValueFrom(repositoryOption);
        this.modeField.setValueFrom(ancestorOption);
        this.pathModel = new PathTreeModel(this, this.context.createSection(null, composite));
        this.warningLabel = LabeledDecorator.createLabel(composite);
        // Hidden until TagOptionsListener reports that the options are unavailable.
        this.warningLabel.setVisible(false);
        // The URL list is enabled only while ancestorOption is selected.
        EnablementController.forSelector(this.modeField, ancestorOption, EnablementController.controlRule(this.pathModel.getComponent()));
        FormBuilder builder = FormBuilder.forComposite(composite);
        builder.addGroupedColumn(0, controlGroups);
        builder.addColumnGap();
        builder.addFillColumn();
        builder.addColumnGap();
        builder.addColumn();
        builder.addRow();
        builder.addRowGap();
        builder.addRow();
        builder.add(this.modeField, 0, 0);
        builder.add(this.warningLabel, 0, 4);
        builder.addSpanning(this.pathModel.getControl(), 2, 2, 1, 3);
        return composite;
    }

    // Offers the URLs from the selected one up to the target as exclusion roots.
    public void updatePath(@Nullable RepoUrl selectedUrl, @Nullable RepoUrl targetUrl) {
        if (targetUrl != null && selectedUrl != null) {
            // The selected URL must lie under the target.
            Log2.assertTrue(targetUrl.contains(selectedUrl));
            ArrayList urls = new ArrayList();

            // Walks up from the selected URL to just below the target, e.g. target trunk and
            // selection trunk/a/b give trunk/a/b and trunk/a; adding trunk and reversing yields
            // trunk, trunk/a, trunk/a/b.
            for(RepoUrl current = selectedUrl; current != null && !current.equals(targetUrl); current = current.getParent()) {
                urls.add(current);
            }

            urls.add(targetUrl);
            Collections.reverse(urls);
            this.pathModel.setItems(urls);
            this.pathModel.select(selectedUrl);
        } else {
            // With either URL missing the list is emptied, so no exclusion can be picked.
            this.pathModel.setItems(Collections.emptyList());
        }

    }

  public void setInputListener(MnemonicBuilder listener) {
    // Binds the selector to the given listener; CopyDialog passes its dialogState.
    this.modeField.setValue(listener);
  }

  static {
    ancestorOption = new NamedItem(CopyDialogStrings.fixExceptBelowLabel());
  }
}

/*
 * Dialog that asks whether to compare the working copy or the pristine copy with a chosen
 * repository location and revision. createContent builds a source panel preset with the source
 * URL, a detached log browser over that panel, two option buttons and a peg revision field linked
 * to the panel. It restores their state from dialogState and lays them out. performOk copies the
 * pristine choice, the revision number and the selected target into fields that the getters return
 * afterwards; before OK these hold false, null and null.
 */
package talvatra;

import com.miratra.app.gui.ButtonStyler;
import com.miratra.app.gui.FieldFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CompareWithRevisionPage extends ValidatedDialog {
   private final RepoUrl source;
   private final ActionContext context;
   private final ChooserContext settings;
   private final SourcePanelFactory viewFactory;
   /**
    * Used only to choose the revision field's label through RevisionPageLabels.getPegLabel.
    */
   private final boolean comparePristine;
   private ButtonBinding pristineOption;
   private AbstractSourcePanel compareView;
   private PegRevisionField revisionPanel;
   private boolean pristine;
   /**
    * Boxed Long; a null revision passed to FixedRevisionCompareJob means the latest revision.
    */
   private Long revision;
   /**
    * Null when reading the panel model failed with ProxyConfigException.
    */
   private RepositoryTarget selectedItem;

   public CompareWithRevisionPage(RepoUrl source, @NotNull ActionContext context, ChooserContext settings, SourcePanelFactory viewFactory, boolean comparePristine) {
      super(2160, "Compare with arbitrary revision", "Select what to compare: working copy or pristine copy with any revision from the repository.", context.getDialogs());
      this.source = source;
      this.context = context;
      this.settings = settings;
      this.viewFactory = viewFactory;
      this.comparePristine = comparePristine;
      this.setTitle(RevisionPageLabels.getTitle());
   }

   @Override
   @NotNull
   protected Control createContent(@NotNull Composite parent) {
      Composite composite = WidgetFactory.createCompositeWithOutline(parent);
      ControlGroupList groups = new ControlGroupList();
      this.compareView = this.viewFactory.createPanel(RevisionPageLabels.getLeftLabel(), RevisionPageLabels.getRightLabel(), true, false);
      Control compareControl = this.compareView.createControl(groups, new ControlGroupList(), composite, null);
      // Presets the panel with the source URL before the log browser is created over it.
      this.compareView.setSelectedPath(this.source, true);
      LogBrowser browser = LogBrowser.createDetachedBrowser(new RepositoryAccess(this.compareView, this.context), this.settings, this.context.getDialogs(), null);
      browser.markLoaded();
      ButtonStyler buttonStyler = new ButtonStyler();
      // Both buttons share one ButtonStyler. Only the pristine button is kept in a field, because
      // performOk reads only its state.
      ButtonBinding workingCopyButton = new ButtonBinding(RevisionPageLabels.getWorkingCopyLabel(), buttonStyler, composite);
      this.pristineOption = new ButtonBinding(RevisionPageLabels.getPristineLabel(), buttonStyler, composite);
      this.revisionPanel = PegRevisionField.create(RevisionPageLabels.getPegLabel(this.comparePristine), browser, composite, null);
      PropertyLinker.bind(new DelegatingProperty(this.revisionPanel), new PanelDelegate(this.compareView), true);
      workingCopyButton.notifyChanged();
      // Registers the dialog handler with both the revision field and the source panel before the
      // saved state is applied.
      this.addListener(this.getHandler());
      workingCopyButton.setValue(this.dialogState);
      this.pristineOption.setValue(this.dialogState);
      this.compareView.applyFilter(this.dialogState);
      FormBuilder builder = FormBuilder.forComposite(composite);
      builder.beginGroup(0, groups);
      builder.setMargins();
      builder.setSpacing();
      builder.addSpacer();
      builder.nextRow();
      builder.addSpacer();
      builder.nextColumn();
      builder.addSpacer();
      builder.nextRow();
      builder.addSpacer();
      builder.nextSection();
      builder.nextRow();
      builder.addSpacer();
      // The field width is 400 scaled by the composite's DPI factor, for example 800 at a factor
      // of 2.
      builder.place(FieldFactory.createField(RevisionPageLabels.getRevisionLabel(), SwtThreads.getHandler().getHandle(), 400 * SwtUtils.getDpiFactorOf(composite), composite), 0, 0, 1, 3);
      builder.place(LabelFactory.createLabel(RevisionPageLabels.getRevisionFieldLabel(), composite), 2, 0);
      builder.place(workingCopyButton.getControl(), 2, 2);
      builder.place(this.pristineOption.getControl(), 4, 2);
      builder.place(compareControl, 6, 0, 2, 3);
      builder.place(this.revisionPanel, 9, 0);
      return composite;
   }

   @Override
   protected void performOk() {
      this.pristine = this.pristineOption.isSelected();
      this.revision = this.revisionPanel.getRevisionNumber();

      try {
         // getModel can throw ProxyConfigException; the dialog still closes normally, with a null
         // selected item.
         this.selectedItem = this.compareView.getModel();
      } catch (ProxyConfigException ex) {
         this.selectedItem = null;
      }

      super.performOk();
   }

   public boolean getPristine() {
      return this.pristine;
   }

   public Long getRevision() {
      return this.revision;
   }

   public RepositoryTarget getSelectedItem() {
      return this.selectedItem;
   }

   private void addListener(EditorRunner target) {
      this.revisionPanel.attach(target);
      this.compareView.runTask(target, null);
   }
}

/*
 * Modal dialog that asks how much of a log cache to rebuild: all revisions, or those from a
 * revision the user types. The choice group enables the revision field only for the starting-with
 * option, and edit checks that field against the latest revision the cache knows. performOk copies
 * the result into startRevision and updateCache, which LogCacheRebuildRunnable reads after the
 * dialog closes.
 */
package talvatra;

import com.miratra.app.gui.NamedItem;
import com.miratra.app.gui.WidgetFactory;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import lombok.SneakyThrows;

final class LogCacheRebuildDialog extends ValidatedDialog implements EditorHandler
{
  private static final com.miratra.app.gui.Named allOption = new NamedItem("All");
  private static final com.miratra.app.gui.Named startingWithOption = new NamedItem("Starting with");
  /**
   * Comes from the cache's merge-info flag; it can turn updateCache on only together with the
   * starting-with choice.
   */
  private final boolean updateAllowed;
  /**
   * Upper bound for a typed start revision; a value of zero or less disables the starting-with
   * option.
   */
  private final long latestRevision;
  private ChoiceGroup revisionChoice;
  private SpinnerField startRevisionSpinner;
  private LimitedTextField startRevisionField;
  /**
   * Set only in performOk; until OK they keep their defaults, 0 and false.
   */
  private int startRevision;
  private boolean updateCache;

  public LogCacheRebuildDialog(final boolean updateAllowed, final long latestRevision, final DialogDisplayer displayer)
  {
    super(0x870, CacheMessages.getRebuildCacheSubtitle(), CacheMessages.getRebuildCacheInfo(), displayer);
    if (displayer == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    }
    this.updateAllowed = updateAllowed;
    this.latestRevision = latestRevision;
    this.setTitle(CacheMessages.getRebuildCacheTitle());
    this.getOkAction().setText(CacheMessages.getRebuildButton());
  }

  @Override
  public void edit(final Editor editor) throws AppException
  {
    if (editor == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (editor == this.startRevisionField)
    {
      // This field can only be edited when starting-with is enabled, which requires latestRevision
      // above zero.
      Log2.assertTrue(this.latestRevision > 0L);
      // Example: with latestRevision 500, typing 600 raises the AppException below, while 500
      // itself passes.
      if (this.startRevisionSpinner.parseRequired("Please enter the start revision from which the log cache should be rebuild up to the top-most revision.") > this.latestRevision)
      {
        throw new AppException("Please select the start revision lower than the latest known revision " + this.latestRevision + ".");
      }
    }
  }

  @Override
  protected Control createContent(final Composite composite)
  {
    if (composite == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    final Composite composite2 = WidgetFactory.createCompositeWithOutline(composite);
    this.revisionChoice = ChoiceGroup.create(CacheMessages.getRevisionsLabel(), composite2);
    this.revisionChoice.setValueFrom(LogCacheRebuildDialog.allOption);
    this.revisionChoice.setValueFrom(LogCacheRebuildDialog.startingWithOption);
    this.revisionChoice.setValue(LogCacheRebuildDialog.allOption);
    this.revisionChoice.setOptionEnabled(LogCacheRebuildDialog.startingWithOption, this.latestRevision > 0L);
    // The spinner wraps the text field and limits values to 0..Integer.MAX_VALUE, so a start
    // revision always fits the int field even though latestRevision is a long.
    this.startRevisionSpinner = new SpinnerField(this.startRevisionField = LimitedTextField.createMultiLine(null, composite2), 0, Integer.MAX_VALUE);
    // Ties the field's enablement to the starting-with option being selected.
    EnablementController.forSelector(this.revisionChoice, LogCacheRebuildDialog.startingWithOption, EnablementController.editorRule(this.startRevisionField));
    // Registers the choice group and the revision field so their edits are routed to edit on this
    // dialog.
    this.bindControls(this.getHandler());
    this.revisionChoice.setValue(this.dialogState);
    final FormBuilder layout = FormBuilder.create(composite2);
    layout.addRow();
    layout.addColumn();
    layout.addRow();
    layout.addColumn();
    layout.addSpace();
    layout.addCell();
    layout.add(this.revisionChoice, 0, 0);
    layout.add(this.startRevisionField.getEditorControl(), 0, 4, 1, 1, true, true, true, false);
    if (composite2 == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return composite2;
  }

  @SneakyThrows
  @Override
  protected void performOk()
  {
    // Example: with All chosen the start revision is 0, whatever the field holds; with
    // starting-with chosen and 120 typed, it is 120.
    this.startRevision = ((this.revisionChoice.getValue() == LogCacheRebuildDialog.allOption) ? 0 : this.startRevisionSpinner.getValue());
    // Example: starting-with chosen on a cache without merge info gives false, and All always
    // gives false.
    this.updateCache = (this.revisionChoice.getValue() == LogCacheRebuildDialog.startingWithOption && this.updateAllowed);
    super.performOk();
  }

  /**
   * Returns the start revision widened to long; 0 means all revisions.
   */
  public long getPath()
  {
    return this.startRevision;
  }

  public boolean isUpdateCache()
  {
    return this.updateCache;
  }

  private void bindControls(final EditorRunner runner)
  {
    runner.submit(this.revisionChoice, this);
    runner.submit(this.startRevisionField, this);
  }
}

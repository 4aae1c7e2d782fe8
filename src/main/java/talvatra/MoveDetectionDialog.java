/*
 * Dialog that lists detected move groups in a MergeAssignmentPanel and records the user's
 * selection. createContent builds the panel control before assigning the detected groups to it.
 * performOk reads the selected sources from the panel and, only if that succeeds, completes the OK
 * through the superclass. perform then returns what was recorded, and it returns null if OK never
 * succeeded.
 */
package talvatra;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class MoveDetectionDialog extends StandardDialog
{
  @NotNull
  private final MergeAssignmentPanel moveTable;
  @NotNull
  private final Set detected;
  private final DialogDisplayer progress;
  private Set results;

  public MoveDetectionDialog(final Set detected, final CompareContext repository, final ContextConsumer queue,
                             final RepositoryContext2 workingCopy, final PanelFactory resources, final LocatorConfig cache, final Callbacks context, final DialogDisplayer dialogsHandle)
  {
    super(2160, dialogsHandle);
    this.detected = detected;
    this.progress = dialogsHandle;
    this.moveTable = new MergeAssignmentPanel(400, repository, queue, workingCopy, resources, cache, context, dialogsHandle);
    setTitle(MoveDetectionTexts.getName());
  }

  @Override
  protected Control createContent(final Composite composite)
  {
    if (composite == null)
    {
      // This null check upholds the @NotNull contract of the parameter; "0" is the parameter
      // index.
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    Control content = this.moveTable.createControl(null, composite);
    // Targets are assigned only after the control exists, so the panel has a table to fill.
    this.moveTable.assignTargets(this.detected);
    if (content == null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    else
    {
      return content;
    }
  }

  @Override
  protected void performOk()
  {
    try
    {
      this.results = moveTable.getSelectedSources();
    }
    catch (ProxyConfigException e)
    {
      ErrorReporter.show(e, progress);
      // Returning here skips super.performOk, so the OK does not complete and results keep their
      // previous value after the error is shown.
      return;
    }

    super.performOk();
  }

  /**
   * Returns null until performOk has stored a selection.
   */
  public Set perform()
  {
    return results;
  }
}

/*
 * Builds a settings page with an outlined composite holding a crash-footprint checkbox and wrapped
 * explanatory labels, plus an optional details label with links. The checkbox is only assigned in
 * createControl, so createControl must run before prepare, handleSendResult or exportOptions, all
 * of which use it. When autoSend is set, the checkbox is locked selected and disabled, and
 * handleSendResult leaves it alone. exportOptions reads the checkbox state into the given
 * listener.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.app.gui.LabelFactory;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;

public final class CrashReportPanel implements PageContent
{
  private final String title;
  private final String details;
  private final boolean autoSend;

  /**
   * Null until createControl runs; later calls on it depend on that order.
   */
  private CheckBoxField checkBox;

  public CrashReportPanel(String title, String details, boolean autoSend)
  {
    if (title == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
    }

    this.title = title;
    this.details = details;
    this.autoSend = autoSend;
  }

  @Override
  public String getTitle()
  {
    return this.title;
  }

  @Override
  public Control createControl(Composite parent)
  {
    if (parent == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
    }

    final Composite control = WidgetFactory.createCompositeWithOutline(parent);

    this.checkBox = new CheckBoxField("Automatically send 'crash footprints' after an internal error has occurred", control);
    // With autoSend the box is forced on and disabled, so the user cannot opt out on this page.
    if (this.autoSend)
    {
      this.checkBox.setSelected(true);
      this.checkBox.setEnabled(false);
    }

    // Label wrap width scales with the DPI factor: a factor of 2 gives 800.
    final int width = 400 * SwtUtils.getDpiFactorOf(control);
    final LayoutHelper layout = LayoutHelper.create(control);
    layout.addTopSpacing();
    layout.add(this.checkBox, layout.spanAll(), 0);

    layout.addSpacing();
    layout.add(LabelFactory.createWrapped(
      "A 'crash footprint' contains details about your machine (e.g. version of operating system), " +
        ApplicationInfo.getProductName() +
        "'s version/build number, the JVM state and where the internal error occurred.",
      SwtThreads.getHandler().getLabelStyle(),
      width,
      control),
      layout.spanAll(),
      0);

    layout.addSmallSpacing();
    layout.add(LabelFactory.createWrapped(
      "It contains NO POTENTIALLY SENSITIVE INFORMATION like user names, email addresses, file contents, file paths or server names.",
      SwtThreads.getHandler().getLabelStyle(),
      width,
      control),
      layout.spanAll(),
      0);

    // The details label is only added when details were given, and its links go to a
    // DefaultLinkHandler.
    if (this.details != null)
    {
      layout.addSmallSpacing();
      layout.add(LabelFactory.createWrappedWithLinks(
        this.details,
        SwtThreads.getHandler().getLabelStyle(),
        width,
        control,
        new DefaultLinkHandler()),
        layout.spanAll(),
        0);
    }

    return control;
  }

  @Override
  public void prepare(MnemonicBuilder optionGroup)
  {
    if (optionGroup == null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); //$NON-NLS-1$
    }
    this.checkBox.setValue(optionGroup);
  }

  public void handleSendResult(NamedEntry2 optionGroup)
  {
    // A locked autoSend box keeps its forced selection; otherwise it mirrors
    // optionGroup.isEnabled().
    if (this.autoSend)
    {
      return;
    }

    this.checkBox.setSelected(optionGroup.isEnabled());
  }

  public void exportOptions(ActivatableListener optionId)
  {
    // Reports the selection as it stands at call time, including any change the user made.
    optionId.setActive(this.checkBox.isSelected());
  }
}

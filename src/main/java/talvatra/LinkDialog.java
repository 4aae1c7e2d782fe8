/*
 * Shows a dialog with a title, an optional message with clickable links, optional detail text and,
 * when requested, a preselected checkbox. The buttons open a URL in the browser, when one is
 * given, and close the dialog. Focus goes to the default button. When the shell is disposed, the
 * checkbox state is saved into progressFinished, so perform can still report it after the widgets
 * are gone.
 */
package talvatra;

import com.miratra.app.gui.MultiLineLabel;
import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;
import com.miratra.app.gui.WidgetFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class LinkDialog extends DialogWithLayout {
  private final String title;
  private final String message;
  private final String detail;
  private final String url;
  private final boolean showProgress;

  private CheckBoxField progressBar;
  private boolean progressFinished;

  public LinkDialog(@NotNull String title, @Nullable String message, @Nullable String detail, @Nullable String url, boolean showProgress, @NotNull DialogDisplayer displayer) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, displayer);
    this.title = title;
    this.message = message;
    this.detail = detail;
    this.url = url;
    this.showProgress = showProgress;
    // The window title comes from UpdateCheckStrings, not from the title argument, which is shown
    // inside the content instead.
    setTitle(UpdateCheckStrings.checkNewVersionText());
  }

  @Override
  protected void addButtons(@NotNull ButtonBar bar) {
    Button openButton = null;
    Button cancelButton;

    if (url != null) openButton = bar.addAction(new OpenUrlAction(this, "Open in Browser", url,
        UpdateCheckStrings.checkNewVersionText(), getDisplayer()), ButtonRole.AFFIRMATION);
    cancelButton = bar.addAction(new DialogOptionAction(this, DialogMessages.getClose(), SWT.DEFAULT), ButtonRole.CANCEL);
    // The open-URL button is the default when a URL exists; otherwise Close is. Either way
    // focusFirstControl finds a default button to focus.
    setDefaultButton(openButton != null ? openButton : cancelButton);
  }

  @Override
  protected void focusFirstControl() {
    getShell().getDefaultButton().setFocus();
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull Composite parent) {
    // Without the checkbox, the message area is the whole content and progressBar stays null.
    if (!showProgress) return createMessageArea(parent);

    Composite content = WidgetFactory.createCompositeWithOutline(parent);
    Control messageArea = createMessageArea(content);

    progressBar = new CheckBoxField(UpdateCheckStrings.autoDownloadText(), content);
    progressBar.setSelected(true);

    // Row 0 holds the message area, row 1 is the gap and row 2 holds the checkbox, all in the
    // single column 0.
    FormBuilder f = FormBuilder.create(content);
    f.addColumn();
    f.addRow();
    f.addGap();
    f.addRow();
    f.add(messageArea, 0, 0);
    f.add(progressBar, 2, 0);

    return content;
  }

  @Override
  protected void disposeShell(int dialogResult) {
    // Read here because the checkbox widget is disposed afterwards. The value is false when no
    // checkbox was shown.
    progressFinished = progressBar != null && progressBar.isSelected();
    super.disposeShell(dialogResult);
  }

  public boolean perform() {
    return progressFinished;
  }

  private Control createMessageArea(Composite parent) {
    final Composite content = WidgetFactory.createCompositeWithOutline(parent);
    final FormBuilder f = FormBuilder.create(content);
    f.addColumn();

    // A 300-unit wrap width scaled by the display's DPI factor, for example 600 at a factor of 2.
    int wrapWidth = 300 * SwtUtils.getDpiFactorOf(content);

    {
      MultiLineLabel t = MultiLineLabel.create(title, SwtThreads.getHandler().getTitleStyle(), wrapWidth, content);
      f.add(t, f.addRow(), 0);
    }

    if (message != null) {
      f.addSmallGap();
      MultiLineLabel t = MultiLineLabel.create(message, SwtThreads.getHandler().getTextStyle(), wrapWidth, content, new DefaultLinkHandler());
      f.add(t, f.addRow(), 0);
    }

    if (detail != null) {
      f.addGap();
      MultiLineLabel t = MultiLineLabel.create(detail, SwtThreads.getHandler().getTextStyle(), wrapWidth, content);
      f.add(t, f.addRow(), 0);
    }

    return content;
  }
}

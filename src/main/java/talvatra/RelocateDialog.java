/*
 * Shows a directory's current repository URL and lets the user enter a new one. The entry is
 * checked on each edit, and earlier relocation targets are offered from a history menu. Validation
 * rejects the unchanged URL and any text that RepoUrl.parse refuses. On OK the text is parsed
 * again and kept as the selected URL for the OK handler to read.
 */
package talvatra;

import java.util.List;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuButton;
import com.miratra.app.gui.WidgetFactory;
import lombok.SneakyThrows;
import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class RelocateDialog extends ValidatedDialog implements EditorHandler {
  private final RepoUrl sourceUrl;
  /**
   * The raw string is kept so edit can compare the field text directly.
   */
  private final String originalUrl;

  LimitedTextField urlField;
  private final RelocateHistory history;
  private RepoUrl selectedUrl;

  public RelocateDialog(LocalRoot file, @NotNull RepoUrl repoURL, RelocateHistory history, @NotNull DialogDisplayer displayer) {
    super(268437616, RelocateStrings.directoryTitle(file.getDisplayPath()), RelocateStrings.helpText(), displayer);

    sourceUrl = repoURL;
    originalUrl = repoURL.getUrl();
    this.history = history;

    setTitle(RelocateStrings.actionName());
    getMessagePanel().setTitle(RelocateStrings.dialogTitle());
  }

  @Override
  @SneakyThrows
  public void edit(@NotNull Editor editor) {
    // createContent registers urlField and no other editor with this handler.
    Log2.assertTrue(editor == urlField);
    String value = urlField.getValueOrEmpty();
    // An unchanged URL fails validation with an AppException that carries no message.
    if (originalUrl.equals(value)) {
      throw new AppException();
    }

    try {
      RepoUrl.parse(value);
    } catch (SubversionException e) {
      throw new AppException("The entered URL is invalid. Details: " + e.getMessage());
    }
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent) {
    Composite panel = WidgetFactory.createCompositeWithOutline(parent);
    LabeledTextField fromUrl = LabeledTextField.create(RelocateStrings.fromUrlLabel(), panel);
    fromUrl.setPlaceholderWidth(30);
    fromUrl.setText(originalUrl);

    urlField = LimitedTextField.createSingleLine(RelocateStrings.toUrlLabel(), panel);
    urlField.setValue(originalUrl);
    getHandler().register(urlField, this);

    MenuButton historyButton = new MenuButton("History");
    Button historyControl = historyButton.createControl(panel);
    historyButton.setMenu(createHistoryMenu(historyControl.getShell()));

    urlField.setValue(this.dialogState);
    this.dialogState.addButton(historyControl);

    FormBuilder form = FormBuilder.create(panel);
    form.gap();
    form.separator();
    form.newRow();
    form.separator();
    form.gap();
    form.spacer();
    form.fill();
    form.spacer();

    form.add(fromUrl, 0, 0, 1, 3);
    form.add(urlField, 2, 0);
    form.add(historyControl, 2, 4);

    return panel;
  }

  @Override
  protected void focusFirstControl() {
    urlField.requestFocus();
  }

  @Override
  protected void performOk() {
    try {
      // The text is parsed again here because edit only validates and keeps no parsed value.
      selectedUrl = RepoUrl.parse(urlField.getValueOrEmpty());
    } catch (SubversionException e) {
      // When parsing fails the selected URL is null, and RelocateTask passes that null on as the
      // target URL.
      selectedUrl = null;
    }

    super.performOk();
  }

  public RepoUrl getSelectedUrl() {
    return selectedUrl;
  }

  /**
   * The first group holds the URLs this source was relocated to, and the second holds other
   * remembered targets minus that group. For example, with history A→B, C→B, A→D, C→E and source
   * A, the groups are [B, D] then [E]. updateSeparatorState is called between the two groups.
   */
  private Menu createHistoryMenu(@NotNull Shell parent) {
    List<RepoUrl> sourceUrls = history.getTargetsFrom(sourceUrl);
    List<RepoUrl> fromUrls = history.getTargetsExcept(sourceUrl);
    fromUrls.removeAll(sourceUrls);

    if (!sourceUrls.isEmpty() || !fromUrls.isEmpty()) {
      MenuBuilder menuBuilder = new MenuBuilder(false, parent);

      for (RepoUrl sourceUrl : sourceUrls) {
        menuBuilder.addItem(new HistoryEntryAction(this, sourceUrl));
      }

      menuBuilder.updateSeparatorState();

      for (RepoUrl fromUrl : fromUrls) {
        menuBuilder.addItem(new HistoryEntryAction(this, fromUrl));
      }

      return menuBuilder.getMenu();
    } else {
      // With no history for either group the button gets a null menu.
      return null;
    }
  }
}

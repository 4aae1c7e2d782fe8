/*
 * Provides the dialog for adding or editing one URL alias, which is a Repository with a name and a
 * URL. The base job drives the dialog. createContent builds and binds the two fields, and
 * applyValue copies an existing alias into them. edit checks whichever field changed and then
 * calls processRemaining. processItem rejects a name or URL that equals the one of a given alias.
 * fetchValue builds the result and hands it to the save callback.
 */
package talvatra;

import java.util.Objects;

import com.miratra.app.gui.WidgetFactory;
import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class AliasEditDialog extends IterableJob<Repository> implements EditorHandler {
  private LimitedTextField urlField;
  private LimitedTextField aliasField;

  public AliasEditDialog(final String title, final @NotNull DialogDisplayer settings) {
    super("Configure an URL alias", "Enter the URL and its alias which may be used interchangeably.", title, settings);
  }

  @Override
  protected void processItem(final @NotNull Object item) throws AppException { final Repository alias = (Repository) item;
    final String uiUrl = this.urlField.getValue();
    final String uiAlias = this.aliasField.getValue();
    if (Objects.equals(alias.getName(), uiAlias)) {
      throw new AppException("There already exists an alias with the same name.");
    }
    if (Objects.equals(alias.getUrl().toDisplayString(), uiUrl)) {
      throw new AppException("There already exists an alias for the same URL.");
    }
  }

  @Override
  public void edit(final @NotNull Editor editor) throws AppException {
    // Editors are compared by identity, so only the two fields created in createContent are
    // checked here; any other editor goes straight to processRemaining.
    if (editor == this.urlField) {
      final String uiUrl = this.urlField.getValue();
      if (uiUrl == null) {
        throw new AppException("Please enter an URL.");
      }
      try {
        // The parsed URL is thrown away; the call only proves the text parses, and a
        // SubversionException becomes a message for the user.
        RepoUrl.parseStrict(uiUrl);
      } catch (SubversionException e) {
        throw new AppException("Please enter a valid URL.");
      }
    } else if (editor == this.aliasField) {
      final String uiAlias = this.aliasField.getValue();
      if (uiAlias == null) {
        throw new AppException("Please enter a name.");
      }
    }
    // Reached only after the changed field passed its own check.
    this.processRemaining();
  }

  @Override
  protected void populate() {
    this.urlField.requestFocus();
  }

  @Override
  protected void applyValue(final @NotNull Object item) { final Repository alias = (Repository) item;
    this.urlField.setValue(alias.getUrl().toDisplayString());
    this.aliasField.setValue(alias.getName());
  }

  @Override
  protected void fetchValue(final Object item, final ValueCallback toSave) { Repository alias = (Repository) item;
    // A null item means a new alias is being added, so a fresh Repository is created; otherwise
    // the passed alias is changed in place.
    if (alias == null) {
      alias = new Repository();
    }
    alias.setName(this.aliasField.getValueOrEmpty());
    try {
      // If parsing fails, the error is shown against the URL field and toSave is never called, so
      // nothing is saved, although the name was already set on the alias.
      alias.setUrl(RepoUrl.parseStrict(this.urlField.getValueOrEmpty()));
    } catch (SubversionException e) {
      ErrorReporter.show(new ProxyConfigException(this.urlField, e.getMessage(), "Please enter a valid URL."), this.getDisplayer());
      return;
    }
    toSave.consume(alias);
  }

  @Override
  protected @NotNull Control createContent(final @NotNull Composite parent) {
    final Composite content = WidgetFactory.createCompositeWithOutline(parent);
    this.urlField = LimitedTextField.createSingleLine("URL", content);
    this.aliasField = LimitedTextField.createSingleLine("Alias", content);
    final EditorRunner binder = this.getHandler();
    binder.submit(this.urlField, this);
    binder.submit(this.aliasField, this);
    this.urlField.setValue(this.dialogState);
    this.aliasField.setValue(this.dialogState);
    final FormBuilder layout = FormBuilder.create(content);
    layout.addColumn();
    layout.addLabelGapColumn();
    layout.addFillColumn();
    // The fields share column 0 of a three-column grid (column, label gap, fill column), with a
    // gap row between the two rows.
    layout.addField(this.urlField, layout.addRow(), 0);
    layout.addGapRow();
    layout.addField(this.aliasField, layout.addRow(), 0);
    return content;
  }
}

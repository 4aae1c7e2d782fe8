/*
 * Dialog where the user picks a directory for a new repository and chooses whether to import files
 * afterwards. On OK, performOk checks the directory, stores the choices and runs
 * CreateRepositoryOperation under a progress dialog. When creation succeeds, that operation's
 * callback calls completeAffirm to finish the inherited OK handling. CreateRepositoryRunnable then
 * reads getRepositoryDir and isImportFiles.
 */
package talvatra;

import java.io.File;
import java.io.IOException;

import com.miratra.app.gui.WidgetFactory;
import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SVNRepos;
import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SetUpLocalRepositoryPage
    extends ValidatedDialog
    implements EditorHandler {

  /**
   * A process-wide flag; once markSetupDone sets it, nothing here clears it.
   */
  private static boolean setupDone;

  public static boolean isSetupDone() {
    return setupDone;
  }

  public static void markSetupDone() {
    SetUpLocalRepositoryPage.setupDone = true;
  }

  private final Repositories factory;
  private final Callbacks context;

  private FilePathEditor locationPage;
  private CheckBoxField importCheckbox;

  /**
   * Package-visible so that CreateRepositoryOperation can read it; only performOk assigns it.
   */
  File repositoryDir;
  private RepoUrl repository;
  private boolean importFiles;

  public SetUpLocalRepositoryPage(final Repositories factory, final Callbacks context, final DialogDisplayer displayer) {
    super(268437616, "Set up local repository", RepositoryDialogTexts.getDescription(), displayer);

    this.factory = factory;
    this.context = context;

    setTitle(RepositoryDialogTexts.getTitleText());
  }

  @Override
  public void edit(@NotNull final Editor editor) throws AppException {
    // Throws AppException for the location editor while it has no selected file; other editors
    // pass.
    if (editor == locationPage.getEditor() && locationPage.getSelectedFile() == null) {
      throw new AppException();
    }
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull final Composite parent) {
    final Composite header = WidgetFactory.createCompositeWithOutline(parent);

    locationPage = FilePathEditor.createText("New Repository Location", true, "Select the directory where the SVN repository should be located.", getDisplayer(), header);

    importCheckbox = new CheckBoxField(RepositoryDialogTexts.getImportHint(), header);
    // Import is selected by default.
    importCheckbox.setSelected(true);

    getHandler().registerEditor(locationPage.getEditor(), this);
    locationPage.attachTo(dialogState);
    importCheckbox.setValue(dialogState);

    final FormBuilder builder = FormBuilder.create(locationPage.getTextControl().getParent());
    builder.newRow();
    builder.addStretch();
    builder.addGap();
    builder.addStretch();
    builder.newRow();
    final int column = builder.nextColumn();
    builder.add(locationPage.getEditor(), column, 0);
    builder.add(locationPage.getTextControl(), column, 4, false, true, false, true);
    builder.endSection();
    builder.add(importCheckbox, builder.nextColumn(), 0, 1, 5);
    return header;
  }

  @Override
  protected void performOk() {
    // edit rejects an empty location, so a file is expected to be selected here.
    repositoryDir = Log2.requireNonNull(locationPage.getSelectedFile());

    // Check if directory is really empty
    if (repositoryDir.exists()) {
      String text;

      final boolean isDirectory = repositoryDir.isDirectory();
      final String[] files = repositoryDir.list();
      // list returns null when the path cannot be listed as a directory. A regular file fails
      // isDirectory and gets the "is no directory" text, as does a directory that list returns
      // null for; a directory with entries gets the "is not empty" text.
      if (!isDirectory || files == null || files.length > 0) {
        text = (isDirectory && files != null) ? ("The specified directory '" + repositoryDir.getAbsolutePath() + "' is not empty.") : ("The specified path '" + repositoryDir.getAbsolutePath() + "' is no directory.");
        Dialogs.showDialog(getTitle(), "Please select an empty directory.", text, false, getDisplayer());
        // Returns without starting creation or the inherited OK handling.
        return;
      }
    }

    // Open repository
    repository = toUrl(repositoryDir);

    // Import after setup if desired
    importFiles = importCheckbox.isSelected();

    // Create repository using background task
    ProgressDialog.showWithResult(new CreateRepositoryOperation(this), context, RepositoryDialogTexts.getProgressTitle(), false,
        false, new DisposableEdtDispatcher(this), getDisplayer());
  }

  public File getRepositoryDir() {
    return repositoryDir;
  }

  public RepoUrl getRepository() {
    return repository;
  }

  public boolean isImportFiles() {
    return importFiles;
  }

  @Nullable
  private static RepoUrl toUrl(File file) {
    try {
      return RepoUrl.fromFile(file);
    } catch (SubversionException e) {
      return null;
    }
  }

  static void createRepository(File targetFolder) throws IOException {
    // An existing folder is used as is; otherwise mkdirs must succeed, and if it fails an
    // IOException is thrown.
    if (targetFolder.exists() || targetFolder.mkdirs()) {
      SVNRepos repos = null;
      try {
        repos = new SVNRepos();
        // Creates an FSFS repository in the folder.
        repos.create(targetFolder, false, true, null, "fsfs");
      } catch (ClientException e) {
        // Rethrown as IOException with the text from SvnErrorMessage, which
        // CreateRepositoryOperation shows to the user.
        throw new IOException(new SvnErrorMessage(e).getMessage2());
      } finally {
        // Released in finally, whether create succeeds or throws.
        if (repos != null) {
          repos.dispose();
        }
      }
    } else {
      throw new IOException("Could not create directory: " + targetFolder.getAbsolutePath());
    }
  }

  // Runs the inherited affirm handling, skipping the checks of onAffirm.
  void completeAffirm() {
    // Calling the superclass directly avoids re-entering this class's performOk, which would check
    // the directory again and start a second creation.
    super.performOk();
  }

}

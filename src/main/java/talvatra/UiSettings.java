/*
 * Persistent UI state kept as an XML document in one file: dialog bounds, table column settings,
 * several window layout objects, layout strings and a general key/value store. load parses the
 * file through a TypeRegistry that maps element names to classes. When the file is missing or
 * cannot be parsed, load falls back to empty settings. save writes everything back to the same
 * file. The two accept methods define the mapping from each key to its field. The adapters write
 * straight into package-visible fields, so their changes are saved on the next save.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import com.miratra.app.gui.Bounds;
import com.miratra.app.gui.BoundsHolder;
import com.miratra.app.gui.BoundsSettings;
import com.miratra.app.gui.ColumnTableSettings;
import com.miratra.app.gui.DialogHost;
import com.miratra.app.gui.GuiContract;
import com.miratra.app.gui.GuiContractImpl;
import com.miratra.app.gui.LayoutAdapter;
import com.miratra.app.gui.PageSettings;
import com.miratra.app.gui.PanelState;
import com.miratra.app.gui.TableSettings;

public final class UiSettings implements Visitable, DialogPersister {
  private static final Logger2 settingsCategory = Loggers.getLogger("talvatra.settings");

  private final File file;
  /**
   * The registry used to parse is kept for save, so the file is written with the same element
   * names it was read with.
   */
  private final ObjectCodec registry;

  private final BoundsSettings bounds = new BoundsSettings();
  private final TableSettings tableSettings = new TableSettings();
  private LogLayoutSettings logSettings;
  private RevisionGraphWindowSettings revisionGraphSettings;
  private LayoutSettings conflictSolverSettings;
  private SplitState commitWizardSettings;
  private ColumnTableSettings revisionChooserTableSettings;
  private IgnoredPathsHolder transactionUiSettings;
  /**
   * These fields are package-visible so that the adapters in this package can read and write them
   * directly.
   */
  final PrimitiveStore generalSettings = new PrimitiveStore();
  String repositoryBrowserLayout;
  String compareUrlsLayout;
  String dryMergeLayout;
  String projectLayoutMain;
  String projectLayoutReview;
  /**
   * Starts true. A file without the key keeps this value, because accept(reader) uses it as the
   * default.
   */
  boolean projectLayoutMainIsDefault = true;
  private final BooleanPreferences confirmationSettings;

  /**
   * A parse failure (XmlLookupException or ConfigException) backs up the corrupt file and records
   * the error to the given set. A missing file is only logged. In every failure case the caller
   * gets a fresh instance with default values, bound to the same file.
   */
  public static UiSettings load(File file, Set logger) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (logger == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    // Built first so that the parsed instance and any fallback instance share one registry and one
    // file for saving.
    final ObjectCodec registry = UiSettings.createRegistry(file);
    UiSettings uiSettings;
    try {
      uiSettings = (UiSettings)XmlDocumentFiles.fromDocument(XmlDocumentFiles.readFile(file), registry, XmlDescriptionErrorHandler.getInstance());
    }
    catch (XmlLookupException e) {
      ExceptionReporter.backupCorruptFileAndRecord(
          e,
          file,
          UiSettings.settingsCategory,
          logger
      );
      uiSettings = new UiSettings(file, registry);
    }
    catch (ConfigException e) {
      ExceptionReporter.backupCorruptFileAndRecord(
          e,
          file,
          UiSettings.settingsCategory,
          logger
      );
      uiSettings = new UiSettings(file, registry);
    }
    catch (FileNotFoundException e) {
      ExceptionReporter.logMissingFile(e, file, UiSettings.settingsCategory);
      uiSettings = new UiSettings(file, registry);
    }
    return uiSettings;
  }

  /**
   * Private: instances come only from load's fallbacks and from the registry factory in
   * createRegistry.
   */
  private UiSettings(File file, ObjectCodec registry) {
    if (file == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    if (registry == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    this.file = file;
    this.registry = registry;
    this.confirmationSettings = new ConfirmationSettingsAdapter(this);
  }

  public BoundsHolder getBounds() {
    return this.bounds;
  }

  /**
   * The owner that dialogs are opened for: the stored size state of each dialog, by its key.
   */
  public DialogHost getDialogHost() {
    return this.bounds;
  }

  /**
   * getPreferences, getSettings and getValue all return the same bounds object as getDialogHost.
   */
  public DialogHost getPreferences() {
    return getDialogHost();
  }

  public DialogHost getSettings() {
    return getDialogHost();
  }

  public DialogHost getValue() {
    return getDialogHost();
  }

  public ColumnTableSettings getTableSettings(String tableId) {
    if (tableId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    // Per-table settings looked up by id in the shared table settings. A null result is rejected.
    final ColumnTableSettings settings = this.tableSettings.getSettings(tableId);
    if (settings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return settings;
  }

  /**
   * Optional nodes are read as null when absent from the file. They are created on first access
   * and are written on the next save from then on.
   */
  public ColumnTableSettings getRevisionChooserTableSettings() {
    if (this.revisionChooserTableSettings == null) {
      this.revisionChooserTableSettings = new ColumnTableSettings();
    }
    return this.revisionChooserTableSettings;
  }

  public IgnoredPathsHolder getTransactionUiSettings() {
    if (this.transactionUiSettings == null) {
      this.transactionUiSettings = new IgnoredPathsHolder();
    }
    return this.transactionUiSettings;
  }

  public PageSettings getProjectLayoutAdapter() {
    return new ProjectLayoutSettingsAdapter(this);
  }

  /**
   * Maps the element names used in the file to factories. Several names differ from the class
   * names, for example "ExpanderBounds" for SplitState and "MergeBounds" for LayoutSettings. These
   * strings form the file format, so renaming one stops files written earlier from being read
   * back.
   */
  private static ObjectCodec createRegistry(File file) {
    final TypeRegistry registry = new TypeRegistry();
    // The factory captures the file and the registry, so a UiSettings built during parsing can
    // save back to the file it came from.
    registry.register("UiSettings", UiSettings.class, () -> new UiSettings(file, registry));
    registry.register("Bounds", Bounds.class, Bounds::new);
    registry.register("ExpanderBounds", SplitState.class, SplitState::new);
    registry.register("WindowBounds", PanelState.class, PanelState::new);
    registry.register("LogBounds", LogLayoutSettings.class, LogLayoutSettings::new);
    registry.register("RevisionGraphFrameSettings", RevisionGraphWindowSettings.class, RevisionGraphWindowSettings::new);
    registry.register("TransactionUiSettings", IgnoredPathsHolder.class, IgnoredPathsHolder::new);
    registry.register("MergeBounds", LayoutSettings.class, LayoutSettings::new);
    ColumnTableSettings.registerTypes(registry);
    return registry;
  }

  public LogLayoutSettings getLogSettings() {
    if (this.logSettings == null) {
      this.logSettings = new LogLayoutSettings();
    }
    return this.logSettings;
  }

  public RevisionGraphWindowSettings getRevisionGraphSettings() {
    if (this.revisionGraphSettings == null) {
      this.revisionGraphSettings = new RevisionGraphWindowSettings();
    }
    return this.revisionGraphSettings;
  }

  /**
   * Filled by LayoutSettings.load during reading. When that leaves the field null, it is created
   * here on first access.
   */
  public LayoutSettings getConflictSolverSettings() {
    if (this.conflictSolverSettings == null) {
      this.conflictSolverSettings = new LayoutSettings();
    }
    final LayoutSettings conflictSolverSettings = this.conflictSolverSettings;
    if (conflictSolverSettings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return conflictSolverSettings;
  }

  public SplitState getCommitWizardSettings() {
    if (this.commitWizardSettings == null) {
      this.commitWizardSettings = new SplitState();
    }
    return this.commitWizardSettings;
  }

  /**
   * A ConfigException while building or writing the document is logged and not rethrown, so
   * callers only see an IOException.
   */
  public void save() throws IOException {
    try {
      XmlDocumentFiles.writeFile(XmlDocumentFiles.toDocument(this, "UiSettings", this.registry), this.file, "UTF-8");
    }
    catch (ConfigException e) {
      Log2.logException(e);
    }
  }

  /**
   * Reads each key from the reader. Missing strings and the log, revision graph and commit wizard
   * nodes become null. revisionChooserTableSettings and transactionUiSettings keep their current
   * values. The general store loads last.
   */
  @Override
  public void accept(ConfigReader reader) throws ConfigException {
    if (reader == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.bounds.read("bounds", reader);
    this.tableSettings.read("tableSettings", reader);
    // Read through LayoutSettings.load, not getNode like the other nodes.
    this.conflictSolverSettings = LayoutSettings.load(reader, "conflictSolver");
    this.compareUrlsLayout = reader.getString("compareUrlsLayout", (String)null);
    this.dryMergeLayout = reader.getString("dryMergeLayout", (String)null);
    this.logSettings = (LogLayoutSettings)reader.getNode("log", (Visitable)null);
    this.revisionGraphSettings = (RevisionGraphWindowSettings)reader.getNode("revisionGraphFrame", (Visitable)null);
    this.commitWizardSettings = (SplitState)reader.getNode("commitWizard", (Visitable)null);
    this.projectLayoutMain = reader.getString("projectLayout.main", (String)null);
    this.projectLayoutReview = reader.getString("projectLayout.review", (String)null);
    this.projectLayoutMainIsDefault = reader.getBoolean("projectLayout.mainIsDefault", this.projectLayoutMainIsDefault);
    this.repositoryBrowserLayout = reader.getString("repositoryBrowserLayout", (String)null);
    this.revisionChooserTableSettings = (ColumnTableSettings)reader.getNode("revisionChooserTableSettings", this.revisionChooserTableSettings);
    this.transactionUiSettings = (IgnoredPathsHolder)reader.getNode("transactionUiSettings", this.transactionUiSettings);
    this.generalSettings.load(reader);
  }

  /**
   * Writes the same keys that accept(reader) reads, including fields that are still null, and ends
   * with the general store.
   */
  @Override
  public void accept(ConfigWriter writer) throws ConfigException {
    if (writer == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    this.bounds.write("bounds", writer);
    this.tableSettings.write("tableSettings", writer);
    writer.setNode("conflictSolver", this.conflictSolverSettings);
    writer.setString("compareUrlsLayout", this.compareUrlsLayout);
    writer.setString("dryMergeLayout", this.dryMergeLayout);
    writer.setNode("log", this.logSettings);
    writer.setNode("revisionGraphFrame", this.revisionGraphSettings);
    writer.setNode("commitWizard", this.commitWizardSettings);
    writer.setString("projectLayout.main", this.projectLayoutMain);
    writer.setString("projectLayout.review", this.projectLayoutReview);
    writer.setBoolean("projectLayout.mainIsDefault", this.projectLayoutMainIsDefault);
    writer.setString("repositoryBrowserLayout", this.repositoryBrowserLayout);
    writer.setNode("revisionChooserTableSettings", this.revisionChooserTableSettings);
    writer.setNode("transactionUiSettings", this.transactionUiSettings);
    this.generalSettings.save(writer);
  }

  /**
   * Each call makes a new adapter backed by this object. The adapters hold no state of their own,
   * so several can be used at once.
   */
  public LayoutAdapter getRepositoryBrowserLayoutAdapter() {
    return new RepositoryBrowserLayoutAdapter(this);
  }

  public LayoutAdapter getCompareUrlsLayoutAdapter() {
    return new CompareUrlsLayoutAdapter(this);
  }

  public LayoutAdapter getDryMergeLayoutAdapter() {
    return new DryMergeLayoutAdapter(this);
  }

  /**
   * Built over the same bounds and table objects, so changes made through it are included in the
   * next save.
   */
  public GuiContract getBoundsAndTableSettings() {
    return new GuiContractImpl(this.bounds, this.tableSettings);
  }

  public BooleanStore getGeneralSettings() {
    return this.generalSettings;
  }

  public BooleanPreferences getConfirmationSettings() {
    return this.confirmationSettings;
  }
}

/*
 * Immutable holder of the services a revision chooser uses; RevisionChooserDialog reads its base
 * context, executor, log cache, column settings and date format source from it. withRepository and
 * withLocation build a copy that differs in one field, so a shared base is never altered. Every
 * constructor argument except options must be non-null.
 */
package talvatra;

import com.miratra.app.gui.ColumnTableSettings;
import com.miratra.app.gui.WindowBounds;

public final class ChooserContext {

  private final RepositoryContext2 baseContext;
  private final RevisionListener repository;
  private final TextOutputProvider location;
  private final BranchComparatorHolder options;
  private final FormatSource cache;
  private final RepositoryLogCache logOptions;
  private final UiSettings revisionInfoSource;
  private final ValueFormatter formatter;
  private final Callbacks executor;


  /**
   * Copies all other fields from base into a new instance and leaves base unchanged.
   */
  public static ChooserContext withRepository(RevisionListener newRepository, ChooserContext base) {
    return new ChooserContext(newRepository, base.baseContext,
        base.location, base.cache, base.logOptions, base.revisionInfoSource,
        base.options, base.formatter, base.executor);
  }

  public static ChooserContext withLocation(TextOutputProvider newLocation, ChooserContext base) {
    return new ChooserContext(base.repository, base.baseContext,
        newLocation, base.cache, base.logOptions, base.revisionInfoSource,
        base.options, base.formatter, base.executor);
  }

  public ChooserContext(
    RevisionListener repository, 
    RepositoryContext2 baseContext, 
    TextOutputProvider location,
    FormatSource cache, 
    RepositoryLogCache logOptions,
    UiSettings revisionInfoSource,
    BranchComparatorHolder options,
    ValueFormatter formatter,
    Callbacks executor) {
    // The messages name arguments by position; position 6, options, has no check and may be null.
    if (repository == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (baseContext == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    if (location == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }

    if (cache == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }

    if (logOptions == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }

    if (revisionInfoSource == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }

    if (formatter == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
    }

    if (executor == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "8"));
    }

    this.options = options;
    this.baseContext = baseContext;
    this.repository = repository;
    this.location = location;
    this.cache = cache;
    this.logOptions = logOptions;
    this.revisionInfoSource = revisionInfoSource;
    this.formatter = formatter;
    this.executor = executor;
  }


  public RepositoryContext2 getBaseContext() {
    return baseContext;
  }

  public RevisionListener getRepository() {
    return repository;
  }

  public TextOutputProvider getLocation() {
    return location;
  }

  /**
   * Returns the FormatSource stored in cache; the dialog gives it to its date column.
   */
  public FormatSource getOptions() {
    return cache;
  }

  /**
   * Returns the RepositoryLogCache stored in logOptions, which the dialog passes to
   * LogCacheManager.
   */
  public RepositoryLogCache getCache() {
    return logOptions;
  }

  /**
   * The bounds are read from revisionInfoSource on each call rather than stored.
   */
  public WindowBounds getRevisionInfo() {
    return revisionInfoSource.getBounds();
  }

  public Callbacks getExecutor() {
    return executor;
  }


  /**
   * Each call builds a new TagBrowserSource and takes the revision provider from the current
   * repository, so a copy made by withRepository yields models for its own repository.
   */
  public TagBrowserSource createTableModel() {
    return new TagBrowserSource(
      baseContext,
      repository.getRevisionProvider(),
      logOptions,
      revisionInfoSource,
      options,
      executor);
  }

  /**
   * The dialog loads these settings into its table when it is built and saves them back on close.
   */
  public ColumnTableSettings getColumnModel() {
    return revisionInfoSource.getRevisionChooserTableSettings();
  }

  public ValueFormatter getFormatter() {
    return formatter;
  }

}

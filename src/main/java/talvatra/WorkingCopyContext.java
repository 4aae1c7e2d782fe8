/*
 * ChooserEnvironment whose target is set from outside through setRevision instead of being
 * resolved; the repository listener and text-output provider are taken from the ChooserContext at
 * construction.
 */
package talvatra;

public final class WorkingCopyContext implements ChooserEnvironment {
  private final RevisionListener repository;
  private final TextOutputProvider settings;
  /**
   * Null until setRevision is called, and while null both getTarget and getPath return null.
   */
  private RepositoryTarget revision;

  public WorkingCopyContext(ChooserContext context) {
    this.repository = context.getRepository();
    this.settings = context.getLocation();
  }

  @Override
  public RepositoryTarget getTarget() {
    return this.revision;
  }

  @Override
  public RepoUrl getPath() {
    if (this.repository != null && this.revision != null) {
      return this.repository.mapUrl(this.revision.getUrl());
    }
    return null;
  }

  @Override
  public PathFormatter getLabeler() {
    // Without a repository the shared PathRevisionLabeler.INSTANCE is returned; otherwise a new
    // LayoutPathFormatter is built on each call.
    return this.repository == null ? PathRevisionLabeler.INSTANCE : new LayoutPathFormatter(this.repository.getLayouts());
  }

  @Override
  public TextOutput perform() {
    return this.settings.getTextOutput();
  }

  @Override
  public BranchLayout getRevisionFor(RepoUrl url) {
    if (this.repository == null) {
      return null;
    } else {
      TagBranchLayout entry = this.repository.getLayouts().findLayout(url, true);
      return entry != null ? entry.getMatcher() : null;
    }
  }

  public void setRevision(RepositoryTarget entry) {
    this.revision = entry;
  }
}

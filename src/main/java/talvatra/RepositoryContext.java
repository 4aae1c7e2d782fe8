/*
 * ChooserEnvironment backed by a repository path field: the target is resolved from the field on
 * every call, while URL mapping and layout lookup go through the optional RevisionListener.
 */
package talvatra;

final class RepositoryContext implements ChooserEnvironment {
  final AbstractRepositoryPathField pathField;
  final RevisionListener revisionListener;
  final PathFormatter formatter;
  final TextOutputProvider textOutputProvider;

  RepositoryContext(AbstractRepositoryPathField pathField, RevisionListener revisionListener, PathFormatter formatter, TextOutputProvider textOutputProvider) {
    this.pathField = pathField;
    this.revisionListener = revisionListener;
    this.formatter = formatter;
    this.textOutputProvider = textOutputProvider;
  }

  @Override
  public RepositoryTarget getTarget() {
    try {
      return this.pathField.resolvePath(false);
    } catch (ProxyConfigException ignored) {
      return null;
    }
  }

  @Override
  public RepoUrl getPath() {
    RepositoryTarget target = this.getTarget();
    // Null whenever the listener is absent or the field resolves to no target.
    return this.revisionListener != null && target != null ? this.revisionListener.mapUrl(target.getUrl()) : null;
  }

  @Override
  public PathFormatter getLabeler() {
    return this.formatter;
  }

  @Override
  public TextOutput perform() {
    return this.textOutputProvider.getTextOutput();
  }

  @Override
  public BranchLayout getRevisionFor(RepoUrl url) {
    // Looks up the layout for url with the flag set to true, giving null when there is no listener
    // or no matching layout.
    TagBranchLayout entry = this.revisionListener != null ? this.revisionListener.getLayouts().findLayout(url, true) : null;
    return entry != null ? entry.getMatcher() : null;
  }
}

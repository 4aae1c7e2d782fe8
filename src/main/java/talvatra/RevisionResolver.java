/*
 * Chooser environment behind the to-revision log browser. It resolves the to selector's current
 * location and, when a repository is present, maps that location through the repository for paths
 * and branch layouts.
 */
package talvatra;

class RevisionResolver implements ChooserEnvironment {
  final CompositeLocationModel selector;
  final RevisionListener repository;
  final PathFormatter baseLocation;
  final ChooserContext settings;

  final LocationSelectionPanel owner;

  RevisionResolver(final LocationSelectionPanel owner, final CompositeLocationModel selector, final RevisionListener repository, final PathFormatter baseLocation, final ChooserContext settings) {
    this.owner = owner;
    this.selector = selector;
    this.repository = repository;
    this.baseLocation = baseLocation;
    this.settings = settings;
  }

  @Override
  public RepositoryTarget getTarget() {
    try {
      // A ProxyConfigException becomes null, so getPath sees no target instead of an error.
      return selector.resolvePathOrFail(false);
    } catch (ProxyConfigException e) {
      return null;
    }
  }

  @Override
  public RepoUrl getPath() {
    final RepositoryTarget spec = getTarget();
    // Null when there is no repository or no resolvable target.
    return repository != null && spec != null ? repository.resolve(spec.getTarget()) : null;
  }

  @Override
  public PathFormatter getLabeler() {
    return baseLocation;
  }

  @Override
  public TextOutput perform() {
    return settings.getLocation().getTextOutput();
  }

  @Override
  public BranchLayout getRevisionFor(final RepoUrl url) {
    // Looks up the layout for the URL with the flag set to true. With no repository, or no
    // matching layout, the result is null.
    final TagBranchLayout tagLayout = repository != null ? repository.getLayout().findLayout(url, true) : null;
    return tagLayout != null ? tagLayout.getMatcher() : null;
  }
}

/*
 * Background task that loads the branch and tag tree. It finds the layout for the URL, gets a
 * cached TagTree, fetches the log for the layout root, and feeds entries under the tags and
 * branches paths through a TagBranchSyncer, starting from the tree's revision. It then attaches
 * pending nodes, stamps the tree with the latest revision, and returns a callback that selects the
 * root.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

final class TagBrowserLoadTask extends SubversionTask {
  private static final boolean refreshOnlyFromCache = Settings.getBoolean("tagBrowser.refreshOnlyFromCache", false);
  final TagBrowserModel2 model;
  private final TagTreeCache factory;
  private final RepoUrl url;
  private final String pathName;
  private final PathMatcher contextFactory;
  private final RepositoryLogCache treeBuilder;
  private final boolean keepDeleted;

  public TagBrowserLoadTask(TagBrowserModel2 model, TagTreeCache factory, RepoUrl url, String pathName, @NotNull ClientContext2 context, PathMatcher contextFactory, @NotNull DialogDisplayer progress, RepositoryLogCache treeBuilder,
      boolean keepDeleted) {
    super(context, progress);
    this.factory = factory;
    this.url = url;
    this.pathName = pathName;
    this.model = model;
    this.contextFactory = contextFactory;
    this.treeBuilder = treeBuilder;
    this.keepDeleted = keepDeleted;
  }

  /**
   * Lombok lets checked exceptions from the log calls pass out without being declared.
   */
  @SneakyThrows
  @Override
  protected EdtRunnable execute(final Context context, CommandRequest commandRequest, CancelToken progressCallback) {
    commandRequest.setText(DialogMessages.withEllipsis("Refreshing tag and branch structure"));

    TagBranchLayout layout = this.contextFactory.findLayout(this.url, true);
    RepoUrl root = layout.getRoot();
    Assert.notNull(root);

    // When the setting is true, a null context is passed to every log call.
    Context logContext = refreshOnlyFromCache ? null : context;
    // The tree name is, for example, "proj branches" when pathName is "proj", and "Branches" when
    // pathName is null.
    TagTree tree = this.factory.getTagTree(layout, (this.pathName != null ? this.pathName + " branches" : "Branches"), this.keepDeleted);
    CachedLogAccess access = this.treeBuilder.fetchLog(root, root, logContext, getErrorHandler(), true, true, true);
    RepoUrl branches = layout.getMatcher().getBranchBase();
    RepoUrl tags = layout.getMatcher().getTagBase();
    String branchesPath = branches.getRelativePath(root).getPath();
    String tagsPath = tags.getRelativePath(root).getPath();
    String[] paths = {tagsPath, branchesPath};
    TagBranchSyncer syncer = new TagBranchSyncer(layout, access.resolveUrl(root, logContext), tree);
    // The starting range comes from the tree's stored revision, so only newer entries matter.
    access.log(root, paths, RevisionRange3.HEAD, RevisionRange3.HEAD, syncer.getRevision(), false, true, false, syncer, true, false, logContext, commandRequest, null, progressCallback);
    // Publishing must follow the full log pass, because children are cached until every entry has
    // been handled.
    syncer.publishEntries();
    // Stamping the tree after publishing makes the next load start from this revision.
    tree.setRevision(access.getLatestRevision(root, logContext));

    return new LoadResultCallback(this, tree);
  }
}

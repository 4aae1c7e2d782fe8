/*
 * Reads the svn:externals property of one working-copy node. The base class is given the node's
 * file and the property name, and buildResult turns the fetched entries into an ExternalsParseTask
 * to run on the UI thread. ExternalsParseTask and SaveExternalsTask read this object's fields to
 * build the dialog and to run the save through owner.
 */
package talvatra;

import java.util.List;
import lombok.SneakyThrows;

final class ExternalsPropertyFetcher extends PropertyFetcher {
  final ActionContext owner;
  final FileNode2 workingCopy;
  final SvnFieldContext target2;
  /**
   * A ChooserContext that is only passed on to the externals dialog; it is not a
   * RelativeUrlResolver.
   */
  final ChooserContext urlProvider;
  final SvnContext2 context;

  public ExternalsPropertyFetcher(FileNode2 workingCopy, SvnFieldContext target2, ChooserContext urlProvider, SvnContext2 context, ActionContext owner)
  {
    super(workingCopy.getFile(), "svn:externals");
    if (workingCopy == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (target2 == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    if (urlProvider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "3" }));
    if (owner == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "4" }));

    this.workingCopy = workingCopy;
    this.target2 = target2;
    this.urlProvider = urlProvider;
    this.context = context;
    this.owner = owner;
  }

  @SneakyThrows
  @Override
  public EdtRunnable buildResult(LocalRoot path, List definitions, Context context)
  {
    if (path == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    if (definitions == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    if (context == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "2" }));
    // The URL is resolved here, where a Context is available, and carried to the UI-thread task as
    // the root for relative external URLs.
    final RepoUrl repositoryRoot = PathResolver2.resolveUrl(this.workingCopy.getFile(), context);

    return new ExternalsParseTask(this, definitions, repositoryRoot, path);
  }
}

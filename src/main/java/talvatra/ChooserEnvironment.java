/*
 * Gives a chooser its target, which may fail on proxy configuration, plus its path, labeler, text
 * output and a branch layout for each URL.
 */
package talvatra;

/**
 * @see ChooserCallback
 */
public interface ChooserEnvironment {
  RepositoryTarget getTarget() throws ProxyConfigException;

  RepoUrl getPath();

  PathFormatter getLabeler();

  TextOutput perform();

  BranchLayout getRevisionFor(final RepoUrl contentsUrl);
}

package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the copy source, source, target and peg urls nested, each below the one before it.
 */
public final class LogTarget {
  private final CopyFrom copyFrom;
  private final RepoUrl sourceUrl;
  private final RepoUrl targetUrl;
  private final RepoUrl pegUrl;

  public LogTarget(@NotNull CopyFrom copyFrom, @NotNull RepoUrl sourceUrl, @NotNull RepoUrl targetUrl, @NotNull RepoUrl pegUrl) {
    // Each url falls back to its enclosing one when it is not located below it.
    if (!sourceUrl.isUnder(copyFrom.getUrl())) {
      sourceUrl = copyFrom.getUrl();
    }

    // This check uses sourceUrl as already adjusted, so the fallbacks chain in order: copy source,
    // then source, then target, then peg.
    if (!targetUrl.isUnder(sourceUrl)) {
      targetUrl = sourceUrl;
    }

    // For example, if the peg url is outside the target url, it becomes the target url, which is
    // itself already below the source url.
    if (!pegUrl.isUnder(targetUrl)) {
      pegUrl = targetUrl;
    }

    this.copyFrom = copyFrom;
    this.sourceUrl = sourceUrl;
    this.targetUrl = targetUrl;
    this.pegUrl = pegUrl;
  }

  public CopyFrom getCopyFrom() {
    return this.copyFrom;
  }

  public RepoUrl getSourceUrl() {
    return this.sourceUrl;
  }

  public RepoUrl getTargetUrl() {
    return this.targetUrl;
  }

  public RepoUrl getPegUrl() {
    return this.pegUrl;
  }

  // The callers name the copy source the repository, the source url the start path, the target
  // url the end path and the peg url the head path.

  public CopyFrom getRepository() {
    return this.copyFrom;
  }

  public RepoUrl getRootUrl() {
    return this.copyFrom.getUrl();
  }

  public RepoUrl getStartPath() {
    return this.sourceUrl;
  }

  public RepoUrl getEndPath() {
    return this.targetUrl;
  }

  public RepoUrl getHeadPath() {
    return this.pegUrl;
  }

  public RepoUrl getDefaultPath() {
    return this.pegUrl;
  }
}

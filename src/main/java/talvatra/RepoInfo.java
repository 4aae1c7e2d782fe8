/*
 * Describes a repository by numeric id, parsed root URL and UUID, and resolves repository paths
 * against that root. create parses the root string with RepoUrl.parse, and fromInfo goes through
 * create.
 */
package talvatra;

import org.apache.subversion.javahl.types.Info;
import org.jetbrains.annotations.NotNull;

public class RepoInfo {

  private final int reposId;
  private final RepoUrl rootUrl;
  private final String uuid;

  public static RepoInfo create(int reposId, String reposRootUrl, String uuid) throws TalvaTraException {
    return new RepoInfo(reposId, RepoUrl.parse(reposRootUrl), uuid);
  }

  public static RepoInfo fromInfo(@NotNull Info info) throws TalvaTraException {
    // Info supplies no repository id here, so -1 is stored.
    return RepoInfo.create(-1, info.getReposRootUrl(), info.getReposUUID());
  }

  private RepoInfo(int reposId, RepoUrl rootUrl, String uuid) {
    this.reposId = reposId;
    this.rootUrl = rootUrl;
    this.uuid = uuid;
  }

  public RepoUrl getRootUrl() {
    return this.rootUrl;
  }

  public RepoUrl resolveUrl(RepositoryPath repoPath) {
    // The path is resolved relative to the root URL, never to any other base.
    return this.rootUrl.resolve(repoPath);
  }

  public String getUuid() {
    return this.uuid;
  }

}

package talvatra;

/**
 * Callback for local and remote statuses and for paths.
 */
public interface StatusVisitor {
  void visitRemote(RemoteStatus status);

  void visitLocal(LocalStatus status);

  void visitPath(RepositoryPath path);

  void visitParentPath(RepositoryPath parentPath);
}

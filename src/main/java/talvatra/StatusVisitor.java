/*
 * Callbacks for a walk over status results that receive remote and local statuses, paths and
 * parent paths; visitPath may throw CancelledException and visitRemote TalvaTraException.
 */
package talvatra;

public interface StatusVisitor {
  void visitRemote(RemoteStatus status) throws TalvaTraException;

  void visitLocal(LocalStatus status);

  void visitPath(RepositoryPath path) throws CancelledException;

  void visitParentPath(RepositoryPath parentPath);
}

/*
 * A StatusVisitor that ignores every callback; only visitParentPath does anything, rejecting a
 * null path with IllegalArgumentException.
 */
package talvatra;

public class NullStatusListener implements StatusVisitor {
  @Override
  public void visitRemote(RemoteStatus status) {
  }

  @Override
  public void visitLocal(LocalStatus status) {
  }

  @Override
  public void visitPath(RepositoryPath repositoryPath) {
  }

  @Override
  public void visitParentPath(RepositoryPath parentPath) {
    if (parentPath == null) {
      throw new IllegalArgumentException("Argument " + "0" + " for @NotNull parameter must not be null");
    }
  }
}

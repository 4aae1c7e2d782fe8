/*
 * Fans one status walk out to two visitors in a fixed order: for each callback the caller's
 * visitor runs first and the scanner second, so the scanner never sees an item before the visitor
 * does.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * Hands every status and path of a walk first to the caller's visitor and then to the scanner
 * that collects the committable changes, so both see the same walk.
 */
final class FilteredHandler implements StatusVisitor {
  @NotNull
  private final StatusVisitor visitor;
  @NotNull
  private final StatusVisitor scanner;

  FilteredHandler(@NotNull final StatusVisitor visitor, @NotNull final StatusVisitor scanner) {
    this.visitor = visitor;
    this.scanner = scanner;
  }

  /**
   * SneakyThrows lets a checked exception from either visitor pass out unchecked; if the visitor
   * throws, the scanner is not called for that status.
   */
  @SneakyThrows
  @Override
  public void visitRemote(final RemoteStatus status) {
    visitor.visitRemote(status);
    scanner.visitRemote(status);
  }

  @Override
  public void visitLocal(final LocalStatus status) {
    visitor.visitLocal(status);
    scanner.visitLocal(status);
  }

  @SneakyThrows
  @Override
  public void visitPath(final RepositoryPath path) {
    visitor.visitPath(path);
    scanner.visitPath(path);
  }

  @Override
  public void visitParentPath(final RepositoryPath parentPath) {
    visitor.visitParentPath(parentPath);
    scanner.visitParentPath(parentPath);
  }
}

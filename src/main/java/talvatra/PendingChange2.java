/*
 * Pending change built by ChangeCollector.visitPath from the joined repository path and its
 * affected scopes.
 */
package talvatra;

class PendingChange2 {
   final RepositoryPath path;
   final PathScopeSet status;

  PendingChange2(
          final RepositoryPath path,
          final PathScopeSet status) {
    this.path = path;
    this.status = status;
  }
}

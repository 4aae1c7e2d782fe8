/*
 * Supplies the two sides of a diff for one change entry. getContent asks the adapter for the left
 * and right resources and opens a handler for each from the repository cache. It loads both with
 * FileComparison, together with a BinaryFileDetector and the cancel token, and reports NONE for
 * both block kinds.
 */
package talvatra;

import java.io.IOException;

final class DiffSourceImpl implements ContentSource {
   private final RepositoryCache store;
   private final ChangeEntry change;
   private final ClientContext2 options;
   private final ChangeAdapter adapter;

   public DiffSourceImpl(final ChangeEntry path, final RepositoryCache store, final ClientContext2 options, final ChangeAdapter adapter) {
      this.change = path;
      this.store = store;
      this.options = options;
      this.adapter = adapter;
   }

   /**
    * The path comes from the entry itself, not from the resources the adapter returns.
    */
   @Override
   public RepositoryPath getFile() {
      return this.change.getPath();
   }

   @Override
   public ComparePair getContent(final boolean b, final CancelToken progressCallback3) throws IOException, ProgressCancelledException {
      final SvnResource leftFile;
      leftFile = this.adapter.getLeftFile(this.change, this.options);
      final SvnResource rightFile;
      rightFile = this.adapter.getRightFile(this.change, this.options);
      return new ComparePair(
              FileComparison.load(this.store.createHandler(leftFile), this.store.createHandler(rightFile), leftFile, rightFile,
                      new BinaryFileDetector(524288), progressCallback3),
              BlockKind.NONE, BlockKind.NONE);
   }
}

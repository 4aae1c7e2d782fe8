/*
 * Built with a path and two revisions, then filled by setContents and setStatus; createDiffView
 * turns the filled state into a FileComparison for the given displayer. Before setContents every
 * content getter returns null and both has methods return false.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Pairs a left and right revision of one file under a path relative to a common root. Contents and
 * status are filled in after checkout. Equals and hashCode are not overridden, so sets and maps
 * hold instances by identity.
 */
final class ComparedFile {
  private final RepositoryPath path;
  private final CopyFrom left;
  private final CopyFrom right;
  /**
   * Null until setStatus is called; no other method here writes it.
   */
  private ChangeAction2 status;
  private CompareSide leftContent;
  private EncodingHandler leftInfo;
  private CompareSide rightContent;
  private EncodingHandler rightInfo;
  /**
   * Boxed, so null can stand for unknown; createDiffView passes it through as it is.
   */
  private Boolean isBinary;

  public ComparedFile(@NotNull RepositoryPath path, CopyFrom left, CopyFrom right) {
    this.path = path;
    this.left = left;
    this.right = right;
  }

  public RepositoryPath getPath() {
    return path;
  }

  /**
   * True only when contents were set and carry a source. Rows with neither side are left out of
   * the report.
   */
  public boolean hasLeftContent() {
    return leftContent != null && leftContent.getSource() != null;
  }

  public boolean hasRightContent() {
    return rightContent != null && rightContent.getSource() != null;
  }

  /**
   * A missing side is passed as a null source. isBinary stays null when neither side had a
   * revision.
   */
  public FileComparison createDiffView(DialogDisplayer provider) {
    // leftInfo and rightInfo are passed as they are, null if setContents was never called.
    return FileComparison.create(leftInfo, rightInfo, leftContent != null ? leftContent.getSource() : null, rightContent != null ? rightContent.getSource() : null, isBinary, new BinaryFileDetector(524288), provider);
  }

  public String toString() {
    // The identity hash tells apart rows that have equal left and right revisions.
    return this.left + "/" + this.right + Debug.identityHash(this);
  }

  public CompareSide getLeftContent() {
    return leftContent;
  }

  public ChangeAction2 getStatus() {
    return status;
  }

  public CopyFrom getLeft() {
    return left;
  }

  public void setStatus(ChangeAction2 status) {
    this.status = status;
  }

  public CompareSide getRightContent() {
    return rightContent;
  }

  public CopyFrom getRight() {
    return right;
  }

  /**
   * Status is kept separately; it is derived afterwards only when still null.
   */
  public void setContents(CompareSide leftContent, EncodingHandler leftInfo, CompareSide rightContent, EncodingHandler rightInfo, Boolean isBinary ) {
    // Replaces all five values at once; passing null for a side clears that side.
    this.leftContent = leftContent;
    this.leftInfo = leftInfo;
    this.rightContent = rightContent;
    this.rightInfo = rightInfo;
    this.isBinary = isBinary;
  }
}

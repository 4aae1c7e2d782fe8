/*
 * Wraps a Revision that is HEAD, a number, or absent, with absence exposed as the INVALID
 * singleton. Numbered instances compare and hash by their number, while HEAD and INVALID are equal
 * only to themselves.
 */
package talvatra;

import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.Nullable;

/**
 * A wrapper around {@link Revision} that may also be HEAD or invalid.
 */
public final class RevisionRange3 {

  public static final RevisionRange3 HEAD = new RevisionRange3(Revision.HEAD);
  public static final RevisionRange3 INVALID = new RevisionRange3(null);

  @Nullable
  private final Revision revision;

  public static RevisionRange3 of(long revision) {
    // Any negative number maps to INVALID: of(-1) is INVALID, while of(0) and of(5) are numbered.
    return revision >= 0 ? new RevisionRange3(Revision.getInstance(revision)) : INVALID;
  }

  private RevisionRange3(@Nullable Revision revision) {
    this.revision = revision;
  }

  public Revision getRevision() {
    if (revision == null) {
      throw new BugException("Not a valid revision");
    }
    return revision;
  }

  /**
   * @return <code>false</code> for the invalid revision
   */
  public boolean isValid() {
    // Identity check against the singleton; the private constructor makes INVALID the only
    // instance holding null, so HEAD counts as valid.
    return INVALID != this;
  }

  public boolean isNumber() {
    return isNumberRevision(revision);
  }

  public long getNumber2() {
    if (isNumberRevision(revision)) {
      return numberOf(revision);
    }
    throw new BugException("Not a numbered revision");
  }

  @Override
  public String toString() {
    if (isHead()) {
      return "HEAD";
    }
    if (revision == null) {
      return "INVALID";
    }
    return String.valueOf(numberOf(revision));
  }

  @Override
  public int hashCode() {
    if (isNumberRevision(revision)) {
      // The cast keeps the low 32 bits, so distant revisions may share a hash, but equal numbers
      // always hash alike.
      return (int) numberOf(revision);
    }
    return super.hashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || !(other instanceof RevisionRange3)) {
      return false;
    }

    RevisionRange3 otherRev = (RevisionRange3) other;

    // Distinct objects made by of(7) are equal here; HEAD and INVALID reach this point only when
    // compared with a different object, and are never equal to it.
    if (isNumberRevision(revision) && isNumberRevision(otherRev.revision)) {
      return numberOf(revision) == numberOf(otherRev.revision);
    }

    return false;
  }

  private boolean isHead() {
    return this == HEAD;
  }

  private static boolean isNumberRevision(@Nullable Revision revision) {
    return revision instanceof Revision.Number;
  }

  private static long numberOf(Revision revision) {
    return ((Revision.Number) revision).getNumber();
  }
}

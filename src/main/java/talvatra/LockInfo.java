/*
 * Immutable lock descriptor with two forms. fromLock copies token, comment, both dates and owner
 * from a javahl Lock, and the public constructor records only a token and a depth. Each form
 * leaves the other form's fields null.
 */
package talvatra;

import java.util.Date;

import org.apache.subversion.javahl.types.Lock;

public final class LockInfo {
  private final String token;
  private final String owner;
  private final Date creationDate;
  private final Date expirationDate;
  private final String comment;
  private final Depth3 depth;

  public static LockInfo fromLock(Lock lock) {
    // A missing lock, or one without a token, gives null, so every LockInfo that fromLock returns
    // carries a token.
    if ((lock == null) || (lock.getToken() == null)) {
      return null;
    }

    return new LockInfo(lock.getToken(), lock.getComment(), lock.getCreationDate(), lock.getExpirationDate(), lock.getOwner());
  }

  /**
   * Depth stays null in this form.
   */
  private LockInfo(String token, String comment, Date creationDate, Date expirationDate, String owner)
  {
    this.token = token;
    this.comment = comment;
    this.creationDate = creationDate;
    this.expirationDate = expirationDate;
    this.owner = owner;
    this.depth = null;
  }

  /**
   * The working copy's own lock descriptor: its token, if any, and the depth it covers.
   */
  public LockInfo(String token, Depth3 depth) {
    this.token = token;
    this.comment = null;
    this.creationDate = null;
    this.expirationDate = null;
    this.owner = null;
    this.depth = depth;
  }

  public String getToken() {
    return this.token;
  }

  public String getComment() {
    return this.comment;
  }

  public Date getCreationDate() {
    return this.creationDate;
  }

  public Date getExpirationDate() {
    return this.expirationDate;
  }

  public String getOwner() {
    return this.owner;
  }
}

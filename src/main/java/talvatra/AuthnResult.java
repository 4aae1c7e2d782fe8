/*
 * A general two-value holder: every accessor is an unchecked cast of one of the two fields, those
 * from getFirst to getTarget returning the first value and those from getSecond to getStatus the
 * second. Because the cast is unchecked, a wrong target type is not caught here but where the
 * caller uses the value: String s = pair.getFirst() on a pair holding an Integer fails with
 * ClassCastException at that assignment. equals and hashCode use both values, nulls included, so a
 * pair can serve as a map key while its values stay unchanged.
 */
package talvatra;

/**
 * An immutable pair of two values, either of which may be null. Each side has several accessor
 * names, after what it holds for the caller (key and value, result and description, url and
 * flag, ...); an accessor returns the value as the type the caller expects.
 */
public final class AuthnResult {
  private final Object first;
  private final Object second;

  public AuthnResult(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getFirst() {
    // T is inferred at the call site; because of erasure the cast itself checks nothing at run
    // time.
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getKey() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getValue() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getResult() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getUrl() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getHash() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getEvents() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getEntries() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getRoot() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getItem() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getName() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getSettings() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T get() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getTarget() {
    return (T) first;
  }

  @SuppressWarnings("unchecked")
  public <T> T getSecond() {
    return (T) second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getError() {
    return (T) second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getFailure() {
    return (T) second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getDescription() {
    return (T) second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getFlag() {
    return (T) second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getSequence() {
    return (T) second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getNodes() {
    return (T) second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getPaths() {
    return (T) second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getValues() {
    return (T) second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getFiles() {
    return (T) second;
  }

  @SuppressWarnings("unchecked")
  public <T> T getStatus() {
    return (T) second;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AuthnResult)) {
      return false;
    }
    final AuthnResult other = (AuthnResult) o;
    // Null-safe: two (null, null) pairs are equal, and a pair can equal only another AuthnResult.
    return java.util.Objects.equals(first, other.first) && java.util.Objects.equals(second, other.second);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(first, second);
  }

  @Override
  public String toString() {
    // Each value prints through its own toString, with null printed as "null", e.g. "(a, null)".
    return "(" + first + ", " + second + ")";
  }
}

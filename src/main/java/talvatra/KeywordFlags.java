/*
 * Immutable set of six keyword-expansion switches, interned through a cache so that equal
 * combinations share one instance. parse reads a compact letter string such as "adr", toFlagString
 * writes one back, and getName gives a six-character form with a capital letter or a dash for each
 * flag. equals and hashCode compare the six booleans, and the cache relies on them to find an
 * existing instance. toKeywordString hands the spelled-out keyword names to KeywordFormat.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;

import com.miratra.app.gui.Named;
import org.jetbrains.annotations.Nullable;

public final class KeywordFlags implements Named {
  private static final Map CACHE = new HashMap();

  /**
   * Created through of during static initialization, after CACHE exists, so NONE is the cached
   * all-false instance.
   */
  public static final KeywordFlags NONE = of(false, false, false, false, false, false);

  private final boolean expandDate;
  private final boolean expandRevision;
  private final boolean expandAuthor;
  private final boolean expandUrl;
  private final boolean expandId;
  private final boolean expandHeader;

  private final String flagString;

  /**
   * The parameters of of are in the order author, date, id, revision, url, header, unlike the
   * constructor's order, so the call maps each one by name. The new instance serves only as a
   * lookup key and is thrown away when an equal one is already cached.
   */
  public static KeywordFlags of(boolean author, boolean date, boolean id, boolean revision, boolean url, boolean header) {
    final KeywordFlags flags = new KeywordFlags(date, revision, author, url, id, header);
    KeywordFlags cached = (KeywordFlags)CACHE.get(flags);
    if (cached == null) {
      cached = flags;
      CACHE.put(flags, flags);
    }

    return cached;
  }


  @Nullable
  public static String toFlagString(@Nullable KeywordFlags flags) {
    if (flags == null)
      return null;

    // Letters come out in the order a, d, i, r, u, h; for example, author plus revision gives
    // "ar", and NONE gives an empty string rather than null.
    final StringBuilder buf = new StringBuilder();
    if (flags.expandAuthor)
      buf.append("a");
    if (flags.expandDate)
      buf.append("d");
    if (flags.expandId)
      buf.append("i");
    if (flags.expandRevision)
      buf.append("r");
    if (flags.expandUrl)
      buf.append("u");
    if (flags.expandHeader)
      buf.append("h");
    return buf.toString();
  }

  public static KeywordFlags parse(@Nullable String flags) throws ConfigException {
    if (flags == null)
      return NONE;

    // Order and repetition don't matter, so "rda", "adr" and "aadr" all give the same flags.
    final boolean author = flags.indexOf('a') >= 0;
    final boolean date = flags.indexOf('d') >= 0;
    final boolean id = flags.indexOf('i') >= 0;
    final boolean revision = flags.indexOf('r') >= 0;
    final boolean url = flags.indexOf('u') >= 0;
    final boolean header = flags.indexOf('h') >= 0;

    // Every known letter is blanked, and anything left after trimming is rejected; "a d" passes,
    // but "a,d" leaves "," and "A" leaves "A", and both throw.
    String rest = flags.replace('a', ' ');
    rest = rest.replace('d', ' ');
    rest = rest.replace('i', ' ');
    rest = rest.replace('r', ' ');
    rest = rest.replace('u', ' ');
    rest = rest.replace('h', ' ');
    rest = rest.trim();
    if (rest.length() > 0)
      throw new ConfigException("Bad keyword substitution '" + flags + "'");

    return of(author, date, id, revision, url, header);
  }

  private KeywordFlags(boolean date, boolean revision, boolean author, boolean url, boolean id, boolean header) {
    expandDate = date;
    expandRevision = revision;
    expandAuthor = author;
    expandUrl = url;
    expandId = id;
    expandHeader = header;

    // One character per flag, in the order A D I R U H; for example, author plus url gives
    // "A---U-".
    final StringBuilder buf = new StringBuilder(5);
    buf.append(expandAuthor ? "A" : "-");
    buf.append(expandDate ? "D" : "-");
    buf.append(expandId ? "I" : "-");
    buf.append(expandRevision ? "R" : "-");
    buf.append(expandUrl ? "U" : "-");
    buf.append(expandHeader ? "H" : "-");
    flagString = buf.toString();
  }

  @Override
  public String getName() {
    return flagString;
  }

  @Override
  public boolean equals(Object other) {
    if (other != null && getClass() == other.getClass()) {
      final KeywordFlags otherFlags = (KeywordFlags)other;
      return otherFlags.expandDate == expandDate
          && otherFlags.expandRevision == expandRevision
          && otherFlags.expandAuthor == expandAuthor
          && otherFlags.expandUrl == expandUrl
          && otherFlags.expandId == expandId
          && otherFlags.expandHeader == expandHeader;
    }
    else
      return false;
  }

  @Override
  public int hashCode() {
    // Each flag takes its own bit from 0 to 5, so all 64 combinations hash to distinct values from
    // 0 to 63; for example, date plus author gives 1 | 4 = 5.
    return
        bitOf(expandDate, 0)
        | bitOf(expandRevision, 1)
        | bitOf(expandAuthor, 2)
        | bitOf(expandUrl, 3)
        | bitOf(expandId, 4)
        | bitOf(expandHeader, 5);
  }

  public boolean isExpandDate() {
    return expandDate;
  }

  public boolean isExpandRevision() {
    return expandRevision;
  }

  public boolean isExpandAuthor() {
    return expandAuthor;
  }

  public boolean isExpandUrl() {
    return expandUrl;
  }

  public boolean isExpandId() {
    return expandId;
  }

  public boolean isExpandHeader() {
    return expandHeader;
  }

  public boolean isAnyExpanded() {
    return expandDate
        || expandRevision
        || expandAuthor
        || expandUrl
        || expandId
        || expandHeader;
  }

  public String toKeywordString() {
    // Returns null, not an empty string, when no flag is set.
    if (isAnyExpanded())
      return KeywordFormat.format(this);
    else
      return null;
  }

  private int bitOf(boolean value, int bit) {
    final int intValue = value ? 1 : 0;
    return intValue << bit;
  }
}

/*
 * An immutable connection made of either a start endpoint alone, or a middle endpoint, an end
 * endpoint or both, each paired with its text, plus two optional indices and a reversed flag. The
 * constructors check that shape through Log2. iterator turns the present parts into AuthnResult
 * pairs of endpoint and text, and the is... predicates and getPartCount read the same shape back.
 */
package talvatra;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class Connection2 implements Iterable {
  private final Endpoint start;
  private final Endpoint middle;
  private final Endpoint end;
  private final String startText;
  private final String middleText;
  private final String endText;
  private final Integer startIndex;
  private final Integer endIndex;
  private final boolean reversed;

    
  /**
   * Builds the start-only form with no indices.
   */
  public Connection2(@NotNull Endpoint notEnd, @NotNull String licence, boolean cfg) {
    this(notEnd, licence, null, null, null, null, (Integer)null, (Integer)null, cfg);
  }

  public Connection2(Endpoint pair, String rowName, Endpoint row, String pair2, Endpoint rowName2, String row2, Integer rev, Integer e, boolean child) {
    // A start endpoint excludes both of the others. Without one, at least one of middle and end
    // must be given, and each endpoint given needs its text.
    if(pair != null) {
      Log2.requireNonNull(rowName);
      Log2.assertTrue(row == null && rowName2 == null);
    }
    else {
      Log2.assertTrue(row != null || rowName2 != null);
      if(row != null) {
        Log2.requireNonNull(pair2);
      }
      if(rowName2 != null) {
        Log2.requireNonNull(row2);
      }
    }

    this.start = pair;
    this.middle = row;
    this.end = rowName2;
    this.startText = rowName;
    this.middleText = pair2;
    this.endText = row2;
    // The indices and the reversed flag are stored without any check.
    this.startIndex = rev;
    this.endIndex = e;
    this.reversed = child;
  }

  @NotNull
  public Iterator iterator() {
    // Yields one pair for a start, middle or end on its own, and two pairs, middle first, only
    // when both middle and end are present.
    if(start != null) {
      Iterator iter = Collections.singletonList(makePair(start, startText)).iterator();
      return iter;
    }
    else if(end == null) {
      Iterator iter = (Collections.singletonList(makePair(middle, middleText))).iterator();
      return iter;
    }
    else if(middle == null) {
      Iterator iter = (Collections.singletonList(makePair(end, endText))).iterator();
      return iter;
    }
    else {
      AuthnResult opt1 = makePair(middle, middleText);
      AuthnResult message = makePair(end, endText);
      Iterator iter = Arrays.asList(new AuthnResult[] { opt1, message }).iterator();
      return iter;
    }
  }

  public Endpoint getStart() {
    return start;
  }

  public String getStartText() {
    return startText;
  }

  public Endpoint getMiddle() {
    return middle;
  }

  public String getMiddleText() {
    return middleText;
  }

  public Endpoint getEnd() {
    return end;
  }

  public String getEndText() {
    return endText;
  }

  public boolean isStartOnly() {
    return start != null && middle == null && end == null;
  }

  public boolean isMiddleOnly() {
    return start == null && middle != null && end == null;
  }

  public boolean isEndOnly() {
    return start == null && middle == null && end != null;
  }

  public boolean isSpanning() {
    return start == null && middle != null && end != null;
  }

  public Integer getStartIndex() {
    return startIndex;
  }

  public Integer getEndIndex() {
    return endIndex;
  }

  public boolean isReversed() {
    return reversed;
  }

  /**
   * Matches the number of pairs iterator returns: 2 only in the spanning case.
   */
  public int getPartCount() {
    return start == null && end != null && middle != null ? 2 : 1;
  }

    @NotNull
    private static AuthnResult makePair(@NotNull Object object, @NotNull Object object2) {
    AuthnResult message = new AuthnResult(object, object2);
    return message;
  }
}

/*
 * Models an inclusive revision span whose null end means HEAD, and converts between lists of spans
 * and user text. parse splits the text into included spans and "!"-prefixed excluded spans, and
 * sorts both by start. It then merges adjacent included spans while rejecting overlaps, subtracts
 * each excluded span, and checks that only the last span may end at HEAD. format works the other
 * way: it sorts a copy, joins overlapping or touching spans and prints them comma-separated. Bad
 * user text surfaces as NumberFormatException; a broken internal rule surfaces as BugException.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RevisionSpan
{
    @NotNull
    final Long start;
    /**
     * Null stands for HEAD; when set, it is never below start.
     */
    @Nullable
    private final Long end;

    /**
     * Sorts a copy so the caller's list keeps its order, then walks the spans while holding a
     * current block current1..current2, where Long.MAX_VALUE stands for HEAD. A span starting more
     * than one past the block end closes the block; any other span extends it. Example: 5-7, 8-9,
     * 12 gives "5-9,12".
     */
    public static String format(@NotNull List<RevisionSpan> ranges) {
        if (ranges.isEmpty()) {
            return "";
        } else {
            ranges = new ArrayList(ranges);
            Collections.sort(ranges, new RevisionRangeComparator());
            StringBuilder builder = new StringBuilder();
            long current1 = -1L;
            long current2 = -1L;

            RevisionSpan range;
            // The update clause runs after every body and widens the block end. Once the end is
            // Long.MAX_VALUE, every later span is absorbed, so 3-HEAD and 9 print as "3-HEAD".
            for(Iterator iterator = ranges.iterator(); iterator.hasNext(); current2 = Math.max(current2, range.end != null ? range.end : Long.MAX_VALUE)) {
                range = (RevisionSpan)iterator.next();
                long next1 = range.start;
                long next2 = range.end != null ? range.end : Long.MAX_VALUE;
                // -1 marks that no block exists yet; it cannot match a real start, which the
                // constructor keeps non-negative.
                if (current1 == -1L) {
                    current1 = next1;
                    current2 = next2;
                } else if (current2 != Long.MAX_VALUE && next1 > current2 + 1L) {
                    appendRange(builder, current1, current2);
                    current1 = next1;
                    current2 = next2;
                }
            }

            appendRange(builder, current1, current2);
            return builder.toString();
        }
    }

    /**
     * The order of steps matters: normalize needs sorted input, and subtractRange needs the
     * included list sorted and free of overlaps. Any non-empty text that yields no span fails
     * inside parseInto, so the assertion holds for all text that gets past it. Example: "1-10,
     * !4-6" gives 1-3 and 7-10.
     */
    @NotNull
    public static List<RevisionSpan> parse(@NotNull String ranges, boolean reversed) {
        if (StringUtils.isEmpty(ranges)) {
            return Collections.emptyList();
        } else {
            List<RevisionSpan> positive = new ArrayList();
            List<RevisionSpan> negative = new ArrayList();
            parseInto(ranges, reversed, positive, negative);
            Log2.assertTrue(positive.size() > 0 || negative.size() > 0);
            sortByStart(positive);
            sortByStart(negative);
            normalize(positive);
            // HEAD may end an included span only in reverse mode, and may never end an excluded
            // one. The check runs again after subtraction, because subtraction replaces split
            // spans with new ones.
            checkHeadPlacement(positive, reversed);
            checkHeadPlacement(negative, false);
            subtractAll(positive, negative);
            checkHeadPlacement(positive, reversed);
            return positive;
        }
    }

    /**
     * Rejects a negative start, or an end below start, with BugException. parse already refuses
     * both in user text with NumberFormatException.
     */
    public RevisionSpan(@NotNull Long start, @Nullable Long end) {
        if (start < 0L) {
            throw new BugException(String.valueOf(start));
        } else if (end != null && start > end) {
            throw new BugException(String.valueOf(end) + " " + String.valueOf(start));
        } else {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Spans are equal when their starts and ends match, and two HEAD ends count as equal; a HEAD
     * end adds nothing to the hash.
     */
    public boolean equals(Object o) {
        if (o != null && this.getClass() == o.getClass()) {
            RevisionSpan range = (RevisionSpan)o;
            return this.start.longValue() == range.start.longValue() && Objects.equals(this.end, range.end);
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = this.start.hashCode() * 31;
        if (this.end != null) {
            result += this.end.hashCode();
        }

        return result;
    }

    /**
     * Prints "7" for 7-7, "5-9" for a closed span and "5-HEAD" for an open one.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.start);
        if (!Objects.equals(this.start, this.end)) {
            builder.append('-');
            if (this.end != null) {
                builder.append(this.end);
            } else {
                builder.append("HEAD");
            }
        }

        return builder.toString();
    }

    public Long getStart() {
        return this.start;
    }

    @Nullable
    public Long getEnd() {
        return this.end;
    }

    /**
     * Splits on ';', ',', space, '|' and '/', with the delimiters returned as tokens. Spaces are
     * skipped outright, so "1 2" reads as two spans. Any other delimiter must follow a span: a
     * leading delimiter or two in a row throw at once, and a trailing one is caught after the
     * loop.
     */
    private static void parseInto(String ranges, boolean reversed, List<RevisionSpan> positive, List<RevisionSpan> negative) {
        String msgHead = "'HEAD' is not allowed for a single revision.";
        String msgStart = "'HEAD' is not allowed for the range start.";
        String msgEnd = "'HEAD' is not allowed for the range end.";
        String delimiters = ";, |/";
        boolean delimiterExpected = true;
        StringTokenizer tokenizer = new StringTokenizer(ranges, ";, |/", true);

        while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.length() == 1) {
                char ch = token.charAt(0);
                if (ch == ' ') {
                    continue;
                }

                if (StringUtils.contains(";, |/", ch)) {
                    if (delimiterExpected) {
                        throw new NumberFormatException("Duplicate delimiters (;,|/) are not allowed.");
                    }

                    delimiterExpected = true;
                    continue;
                }
            }

            delimiterExpected = false;
            List<RevisionSpan> target;
            boolean negated;
            // Excluded spans never accept HEAD as their end. Included ones accept it only in
            // reverse mode, where negated is true.
            if (token.startsWith("!")) {
                token = token.substring(1);
                target = negative;
                negated = false;
            } else {
                target = positive;
                negated = reversed;
            }

            // 45 is the character '-'. Without it the token is a single revision N, stored as N-N,
            // and HEAD is refused there.
            int dash = token.indexOf(45);
            if (dash == -1) {
                Long single = parse(token, msgHead);
                target.add(new RevisionSpan(single, single));
            } else {
                String startText = token.substring(0, dash);
                String endText = token.substring(dash + 1);
                // A leading dash leaves an empty start text, which fails to parse. "5--3" sends
                // "-3" to parseRevision, which fails it as negative.
                Long start = parse(startText, msgStart);
                Long end = negated ? parseRevision(endText) : parse(endText, msgEnd);
                // Descending spans such as 9-3 are refused; reverse order is expressed only
                // through the reversed flag.
                if (end != null && start > end) {
                    throw new NumberFormatException("Invalid range '" + token + "': " + "Please use only ascending ranges and select 'Reverse Merge' instead.");
                }

                target.add(new RevisionSpan(start, end));
            }
        }

        if (delimiterExpected) {
            throw new NumberFormatException("Expression must not end with a delimiter (;,|/).");
        }
    }

    /**
     * parseInto and normalize already reject user text that breaks this rule with
     * NumberFormatException, so failing here throws BugException.
     */
    private static void checkHeadPlacement(List<RevisionSpan> ranges, boolean allowHead) {
        int maxIndex = ranges.size() - 1;

        for(int i = 0; i <= maxIndex; ++i) {
            RevisionSpan range = ranges.get(i);
            if (range.end == null) {
                if (i < maxIndex) {
                    throw new BugException("only the last range may end with HEAD");
                }

                if (!allowHead) {
                    throw new BugException("no range must end with HEAD");
                }
            }
        }

    }

    /**
     * Excluded spans never end at HEAD, because parseInto refuses it, so requireNonNull holds.
     */
    private static void subtractAll(List<RevisionSpan> positive, Iterable<RevisionSpan> negative) {
        Iterator iterator = negative.iterator();

        while(iterator.hasNext()) {
            RevisionSpan less = (RevisionSpan)iterator.next();
            subtractRange(positive, less.start, Assertions.requireNonNull(less.end));
        }

    }

    /**
     * Removes start..end in place from the sorted, non-overlapping included list. Each span it
     * overlaps is replaced by whichever of its parts left of start and right of end are non-empty.
     * Example: 1-10 minus 4-6 gives 1-3 and 7-10; 5-HEAD minus 8-9 gives 5-7 and 10-HEAD.
     */
    private static void subtractRange(List<RevisionSpan> positive, long start, long end) {
        int i = 0;

        while(i < positive.size()) {
            RevisionSpan more = positive.get(i);
            long morestart = more.start;
            // Spans are sorted by start, so once one starts after end, no later span can overlap.
            if (end < morestart) {
                return;
            }

            if (more.end != null) {
                long moreend = more.end;
                if (start > moreend) {
                    ++i;
                    continue;
                }

                positive.remove(i);
                long leftrangestart = morestart;
                long leftrangeend = start - 1L;
                if (leftrangestart <= leftrangeend) {
                    positive.add(i, new RevisionSpan(leftrangestart, leftrangeend));
                    // i moves past each inserted piece, so the next pass looks at the next
                    // original span.
                    ++i;
                }

                long rightrangestart = end + 1L;
                long rightrangeend = moreend;
                if (rightrangestart <= rightrangeend) {
                    positive.add(i, new RevisionSpan(rightrangestart, rightrangeend));
                    ++i;
                }
                continue;
            }

            // An open-ended span that is reached is always split, and its right part from end+1
            // keeps HEAD as its end.
            positive.remove(i);
            long leftrangestart = morestart;
            long leftrangeend = start - 1L;
            if (leftrangestart <= leftrangeend) {
                positive.add(i, new RevisionSpan(leftrangestart, leftrangeend));
                ++i;
            }

            positive.add(i, new RevisionSpan(end + 1L, null));
            ++i;
        }
    }

    /**
     * Expects spans sorted by start. Equal starts count as overlap. After that, each span is
     * checked against its predecessor: a HEAD end before the last span fails, and a start that
     * Ranges.isInRangeLong places inside the predecessor fails. A start exactly one past the
     * predecessor's end merges the two and keeps i unchanged, so the merged span is compared with
     * its new successor. Example: 1-3, 4-6, 8 becomes 1-6, 8.
     */
    private static void normalize(List<RevisionSpan> ranges) {

        // Check for overlapping ranges
        for (int i = 1; i < ranges.size(); ++i) {
            RevisionSpan last = ranges.get(i - 1);
            RevisionSpan current = ranges.get(i);
            if (last.start.longValue() == current.start.longValue()) {
                throw new NumberFormatException("Overlapping ranges are not allowed.");
            }
        }

        // Merge adjacent ranges; after a merge the merged range is compared with its new successor
        int i = 1;
        while (i < ranges.size()) {
            RevisionSpan last = ranges.get(i - 1);
            RevisionSpan current = ranges.get(i);
            if (last.end == null) {
                throw new NumberFormatException("Only the range with the highest start revision may end with the 'HEAD' revision.");
            }
            long currentStart = ranges.get(i).start;
            long lastStart = ranges.get(i - 1).start;
            long lastEnd = ranges.get(i - 1).end;
            if (Ranges.isInRangeLong(lastStart, currentStart, lastEnd)) {
                throw new NumberFormatException("Overlapping ranges are not allowed.");
            } else if (lastEnd + 1L == currentStart) {
                ranges.remove(i);
                ranges.remove(i - 1);
                ranges.add(i - 1, new RevisionSpan(new Long(lastStart), current.end));
            } else {
                ++i;
            }
        }
    }

    private static void sortByStart(List<RevisionSpan> ranges) {
        Collections.sort(ranges, new RevisionStartComparator());
    }

    /**
     * A start of -1 prints nothing, Long.MAX_VALUE prints as HEAD, and every block after the first
     * is preceded by a comma.
     */
    private static void appendRange(StringBuilder sb, long start, long end) {
        if (start != -1L) {
            if (sb.length() > 0) {
                sb.append(',');
            }

            if (start == end) {
                if (start != Long.MAX_VALUE) {
                    sb.append(start);
                } else {
                    sb.append("HEAD");
                }
            } else {
                sb.append(start);
                sb.append('-');
                if (end != Long.MAX_VALUE) {
                    sb.append(end);
                } else {
                    sb.append("HEAD");
                }
            }
        }

    }

    /**
     * Like parseRevision, but HEAD throws with the given message, which says where HEAD was found.
     */
    @NotNull
    private static Long parse(@NotNull String text, @NotNull String headMessage) {
        Long revision = parseRevision(text);
        if (revision == null) {
            throw new NumberFormatException(headMessage);
        } else {
            return revision;
        }
    }

    /**
     * Returns null for "head" in any letter case, ignoring surrounding spaces; otherwise returns a
     * non-negative number. Any other text throws NumberFormatException with a readable message.
     */
    @Nullable
    private static Long parseRevision(@NotNull String text) {
        if (text.trim().toLowerCase().equals("head")) {
            return null;
        } else {
            Long revision;
            try {
                revision = new Long(text);
            } catch (NumberFormatException e) {
                throw new NumberFormatException("Could not parse revision '" + text + "'.");
            }

            if (revision < 0L) {
                throw new NumberFormatException("No negative revisions allowed.");
            } else {
                return revision;
            }
        }
    }
}

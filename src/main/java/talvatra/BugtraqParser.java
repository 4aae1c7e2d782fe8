/*
 * Finds Bug-ID ranges in a message with up to two regular expressions taken from
 * BugtraqProperties. When a part pattern is set, each part match is searched with the ID pattern,
 * and the offsets are shifted back into the whole message. Otherwise the ID pattern runs over the
 * entire message. Results are BugIdRange objects in match order with inclusive ends, optionally
 * restricted to IDs that parse as int.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Collects all possible Bug-IDs in a comment by
 * applying regular expressions.
 */
public final class BugtraqParser
{
    private static final Logger2 LOG = Loggers.getLogger("talvatra.bugtraq");

	private final Pattern issuePattern;
    private final Pattern messagePattern;
    private final boolean onlyNumericIds;

    public BugtraqParser(final BugtraqProperties props)
    {
        String part = props.getLogPartRegEx();
        // A pattern that fails to compile becomes null here, exactly like one that is absent.
        this.issuePattern = part != null ? compilePattern(part) : null;

        part = props.getLogBugIdRegEx();
        this.messagePattern = part != null ? compilePattern(part) : null;

        this.onlyNumericIds = props.isNumber();
    }

    public List parseMessage(final String msg)
    {
        // Without an ID pattern nothing can be found, so an empty immutable list is returned
        // whatever the message.
        if (messagePattern == null)
        {
            return Collections.emptyList();
        }

        final List rects = new ArrayList();
        if (issuePattern != null)
        {
            final Matcher m = issuePattern.matcher(msg);
            while (m.find())
            {
                // The part's own start offset is passed so that the ranges point into msg rather
                // than into the part. Group checking is enabled only in this branch.
                rects.addAll(findBugIds(m.group(0), m.start(0), true));
            }
        }
        else
        {
            rects.addAll(findBugIds(msg, 0, false));
        }

        LOG.debug(() -> "Parsing '" + msg + "': " + rects);
        return rects;
    }

    /**
     * Returns the raw text of each part-pattern match, not the pure IDs. It yields nothing unless
     * both patterns are set.
     */
    public List extractBugIds(String logMessage)
    {
        if (messagePattern == null)
        {
            return Collections.emptyList();
        }
        if (issuePattern == null)
        {
            return Collections.emptyList();
        }

        final List ids = new ArrayList();

        final Matcher m = issuePattern.matcher(logMessage);
        while (m.find())
        {
            ids.add(m.group(0));
        }

        return ids;
    }

    private List findBugIds(final String msg, final int hdlPos, boolean checkGroups)
    {
        final Matcher mmatch = messagePattern.matcher(msg);
        final List rects = new ArrayList();
        while (mmatch.find())
        {
            // With no capturing groups, the whole match is the ID, and neither the numeric nor the
            // overlap filter applies.
            final int mgc = mmatch.groupCount();

            if (mgc == 0)
            {
                final BugIdRange r = Assertions.requireNonNull(toBugIdRange(mmatch, 0, hdlPos, true));
                rects.add(r);
            } else
            {
                for (int gc = 1; gc <= mgc; gc++)
                {
                    // In part mode with exactly one group, the range spans the whole match while
                    // the ID text is the group. With several groups, or outside part mode, each
                    // group's own span is used.
                    final BugIdRange r = toBugIdRange(mmatch, gc, hdlPos, checkGroups && mgc == 1);
                    if (r == null || onlyNumericIds && !isNumericId(r))
                    {
                        continue;
                    }

                    // A group that starts at or before the end of the last accepted range is
                    // dropped, so of overlapping groups only the first is kept.
                    if (rects.size() > 0)
                    {
                        BugIdRange last = (BugIdRange)rects.get(rects.size() - 1);
                        if (r.getStart() <= last.getEnd())
                        {
                            continue;
                        }
                    }

                    rects.add(r);
                }
            }

        }

        return rects;
    }

    private static BugIdRange toBugIdRange(final Matcher m, final int grp, final int hdlPos, boolean processGrp)
    {
        // Chooses whose span to measure: group 0 when processGrp is set, otherwise the requested
        // group.
        final int toCk = processGrp ? 0 : grp;

        int start = m.start(toCk);
        int end = m.end(toCk);

        // A group that did not take part in the match reports -1 and yields null. The whole match,
        // group 0, always has a span.
        if (start < 0 || end < 0)
        {
            return null;
        }

        start += hdlPos;
        end += hdlPos;
        // The end is stored inclusive: a match over offsets 10 to 13 (end exclusive) becomes
        // (10,12). The ID text is always group grp, even when the span came from group 0.
        return new BugIdRange(start, end - 1, m.group(grp));
    }

    private static boolean isNumericId(final BugIdRange r)
    {
        try
        {
            // Values outside int range, for example 3000000000, fail to parse and count as
            // non-numeric.
            Integer.parseInt(r.getBugId());
            return true;
        } catch (final NumberFormatException ignored)
        {
        }
        return false;
    }

    private static Pattern compilePattern(final String pattern)
    {
        // compile pattern
        try
        {
            return Pattern.compile(pattern);
        }
        catch (PatternSyntaxException ex)
        {
            LOG.error(ex.getMessage());
            // The error is only logged; the caller treats the null like a missing pattern.
            return null;
        }
    }
}

/*
 * Splits a message into plain text and Bug-ID links for a TextReceiver. It uses one BugtraqParser
 * built from the config and the config's URL template. Each range the parser finds becomes a pair:
 * the matched text, and the template with %BUGID% replaced by the ID. The text between ranges goes
 * out as lines.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BugtraqMessageFormatter implements TextOutput
{
    private final String         urlTemplate;
    private final BugtraqParser  parser;

    public BugtraqMessageFormatter(BugtraqConfig props)
    {
        this.parser = new BugtraqParser(BugtraqConfig.getProperties(props));
        this.urlTemplate = props.getUrl();
    }

    @Override
    public void writeText(RepoUrl location, @Nullable String text, boolean isLog, @NotNull TextReceiver to)
    {
        if (to == null)
        {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }

        if (text == null)
        {
            return;
        }

        // Non-log text is flattened to one line. Replacing char for char keeps the parser's
        // offsets valid for the substrings taken below.
        if (!isLog)
        {
            text = text.replace('\n', ' ');
        }

        final List list = parser.parseMessage(text);

        final String urlTemplate;
        if (this.urlTemplate != null)
        {
            urlTemplate = this.urlTemplate;
        }
        else
        {
            // With no URL configured, links still get a fixed fallback target so that the pairs
            // can be emitted.
            urlTemplate = "http://localhost/url-not-specified/%BUGID%";
        }

        if (list.isEmpty())
        {
            to.acceptLine(text);
        }
        else
        {
            // pos marks the first character not yet written, and each range's end is inclusive,
            // hence the +1. For example, "fix #12 now" with range (4,6,"12") emits "fix ", then
            // the pair "#12" with the URL for 12, then " now". Each range is taken to start at or
            // after the previous one's end.
            int pos = 0;
            for (Iterator it = list.iterator(); it.hasNext();)
            {
                final BugIdRange rng = (BugIdRange)it.next();
                to.acceptLine(text.substring(pos, rng.getStart()));
                to.acceptPair(text.substring(rng.getStart(), rng.getEnd() + 1),
                    urlTemplate.replace("%BUGID%", rng.getBugId()));
                pos = rng.getEnd() + 1;
            }
            // Writes any tail after the last range. It is skipped when a range ends on the last
            // character.
            if (pos < text.length())
            {
                to.acceptLine(text.substring(pos, text.length()));
            }
        }
    }

    public boolean containsBugId(@Nullable String logMessage)
    {
        return parser.parseMessage(logMessage).size() > 0;
    }
}

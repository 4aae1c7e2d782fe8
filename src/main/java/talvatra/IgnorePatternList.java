/*
 * Holds ignore patterns in a ConnectorSet and converts between svn:ignore text, lists and display
 * text. Parsing splits on tabs and line breaks. toText writes each pattern followed by a newline
 * and returns null for an empty set.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

final class IgnorePatternList {
    private final ConnectorSet patterns;

    public IgnorePatternList(String patterns) {
        // Null text yields an empty set.
        this.patterns = patterns != null ? parsePatterns(patterns) : new ConnectorSet();
    }

    public IgnorePatternList(Collection patterns) {
        this.patterns = new ConnectorSet(patterns);
    }

    public List toList() {
        return new ArrayList(this.patterns);
    }

    public String toText() {
        return joinPatterns(this.patterns);
    }

    public String toLineSeparatedText() {
        StringBuilder result = new StringBuilder();
        for (Iterator i = toList().iterator(); i.hasNext();) {
            String pattern = (String) i.next();
            // The separator goes only between entries, so this text has no trailing newline,
            // unlike toText.
            if (result.length() != 0) {
                result.append("\n");
            }

            result.append(pattern);
        }
        return result.toString();
    }

    public void addPattern(String pattern) {
        this.patterns.add(pattern);
    }

    private static String joinPatterns(ConnectorSet patterns) {
        // No patterns gives null rather than an empty string.
        if (patterns.isEmpty()) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        final String lineSeparator = "\n";

        for (Iterator it = patterns.iterator(); it.hasNext();) {
            String pattern = (String) it.next();
            result.append(pattern);
            result.append(lineSeparator);
        }

        return result.toString();
    }

    private static ConnectorSet parsePatterns(String text) {
        ConnectorSet patterns = new ConnectorSet();

        // Tab, newline and carriage return all separate patterns, so "*.o\r\nbuild\n" gives *.o
        // and build, while spaces stay inside a pattern.
        final StringTokenizer tokens = new StringTokenizer(text, "\t\n\r");
        while (tokens.hasMoreTokens()) {
            final String s = tokens.nextToken();
            if (s.length() == 0) {
                continue;
            }

            patterns.add(s);
        }
        return patterns;
    }
}

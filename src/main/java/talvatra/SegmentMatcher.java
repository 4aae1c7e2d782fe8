/*
 * Compiles the glob-style pattern into a Java regex once, in the constructor. matches then tests
 * whole components against that regex, and toString gives back the pattern text.
 */
package talvatra;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Matches one path component against a pattern in which '*' stands for any run of characters and
 * '?' for any single character; everything else matches only itself.
 */
public final class SegmentMatcher {
    @NotNull
    private final String pattern;
    @NotNull
    private final Pattern regex;

    public SegmentMatcher(@NotNull String pattern) {
        this.pattern = pattern;
        final StringBuilder b = new StringBuilder();
        int literalStart = 0;
        // Each literal run between wildcards is quoted, so regex metacharacters match themselves.
        // For example, "a.b*" becomes \Qa.b\E followed by .*.
        for (int i = 0; i < pattern.length(); i++) {
            final char c = pattern.charAt(i);
            if (c == '*' || c == '?') {
                if (i > literalStart) {
                    b.append(Pattern.quote(pattern.substring(literalStart, i)));
                }
                b.append(c == '*' ? ".*" : ".");
                literalStart = i + 1;
            }
        }
        if (literalStart < pattern.length()) {
            b.append(Pattern.quote(pattern.substring(literalStart)));
        }
        // DOTALL lets '*' and '?' match line terminators too. Because matches() needs the whole
        // component to match, an empty pattern matches only the empty string.
        this.regex = Pattern.compile(b.toString(), Pattern.DOTALL);
    }

    public boolean matches(@NotNull String component) {
        return regex.matcher(component).matches();
    }

    @Override
    public String toString() {
        return pattern;
    }
}

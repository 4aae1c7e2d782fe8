package talvatra;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Matches globs against a given piece of text. The stars and question
 * marks in the glob pattern are translated to their correspondents in a
 * regular expression form.
 */
public class GlobMatcher {

    /**
     * Tells whether the glob <code>glob</code> matches the text <code>text</code> exactly.
     *
     * @param glob the glob pattern to test
     * @param text the text to test
     * @return <code>true</code> if and only if the text matches exactly; <code>false</code> otherwise
     */
    public static boolean matches2(String glob, String text) {
        // A null glob or a pattern that fails to compile matches nothing and returns false.
        Pattern p = toRegex(glob);

        if (p != null)
            return p.matcher(text).matches();
        else
            return false;
    }

    private static Pattern toRegex(String glob) {
        if (glob == null)
            return null;

        StringBuilder sb = new StringBuilder();
        char c;

        for (int i = 0; i < glob.length(); i++) {
            c = glob.charAt(i);

            switch (c) {
                case '*':
                    // * matches any run of characters, including none; ? matches exactly one
                    // character.
                    sb.append('.').append('*');
                    continue;
                case '?':
                    sb.append('.');
                    continue;
                // A double backslash becomes one literal backslash. A backslash before any other
                // character is dropped and that character is handled on the next pass unescaped,
                // so \* still acts as a wildcard. A trailing backslash is emitted as an escaped
                // backslash.
                case '\\':
                    if (i + 1 < glob.length()) {
                        c = glob.charAt(i + 1);
                        if (c == '\\') {
                            sb.append('\\');
                            i++;
                        } else
                            continue;
                    } else
                        sb.append('\\');
                    break;
                case '$':
                case '(':
                case ')':
                case '+':
                case '.':
                case '<':
                case '>':
                case '^':
                case '{':
                case '|':
                case '}':
                case '!':
                    // Regex metacharacters are escaped to stand for themselves; '[', ']' and '*'
                    // are not in this list.
                    sb.append('\\');
                    break;
            }

            sb.append(c);
        }

        try {
            return Pattern.compile(sb.toString());
        } catch (PatternSyntaxException ignored) {
            return null;
        }
    }
}

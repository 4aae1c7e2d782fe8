/*
 * Recognises the lines of textual conflict markers for the merge window: a start line beginning
 * with "<<<<<<< ", a separator line ending in "=======", and an end line whose last word follows
 * ">>>>>>>".
 */
package talvatra;

public final class ConflictMarkerMatcher implements StringPredicate {
    @Override
    public boolean isIgnored(String line) {
        String conflictStart = "<<<<<<< ";
        return line.startsWith("<<<<<<< ");
    }

    @Override
    public boolean isBinary(String line) {
        return line.endsWith("=======");
    }

    // Accepts end markers followed by an SVN conflict suffix: .mine, .working, .merge-* or .r<revision>.
    @Override
    public boolean isHidden(String line) {
        int lastIndexOf = line.lastIndexOf(" ");

        // A line with no space never counts, so a bare ">>>>>>>" is not matched.
        if (lastIndexOf == -1)
            return false;
        
        String head = line.substring(0, lastIndexOf);
        String conflictEnd = ">>>>>>>";
        
        // When the text before the last space begins with the marker, any suffix is accepted, for
        // example ">>>>>>> anything".
        if (head.startsWith(">>>>>>>"))
            return true;
        
        if (!head.endsWith(">>>>>>>"))
            return false;

         // Reached when the marker ends the head after other text. For example, "x >>>>>>> .r42"
         // gives the suffix ".r42", which parses to 42 and matches, while ".r" alone or ".rabc"
         // fails the parse and returns false.
         String suffix = line.substring(lastIndexOf + 1).trim();
        
        if (!suffix.equals(".mine") && !suffix.equals(".working") && !suffix.startsWith(".merge-")) {
            if (!suffix.startsWith(".r"))
                return false;
            
            try {
                Long.parseLong(suffix.substring(".r".length()));
                return true;
            } catch (NumberFormatException ex) {
                return false;
            }
        } else {
            return true;
        }
    }
}

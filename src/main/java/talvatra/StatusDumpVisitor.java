/*
 * Writes a text dump of cached folder states: for each visited folder it prints one header line,
 * then one line per entry, with paths shortened by the length of the dump root prefix.
 */
package talvatra;

import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Visitor for assembling status dumps.
 */
class StatusDumpVisitor implements StateVisitor { //NOPMD

    final String prefix;
    final PrintWriter writer;
    final StatusCache cache;

    StatusDumpVisitor(final StatusCache cache, final String prefix, final PrintWriter writer) {
        this.cache = cache;
        this.prefix = prefix;
        this.writer = writer;
    }

    @Override
    public void accept(final FolderState visited) {
        final String base = visited.getUrl().getAbsolutePath();
        final String suffix = base + " " + visited.getTimestamp() + " (" + visited.getUrl().getComparableName() + ")";
        // Only the prefix length is cut off, so the dump root must be no longer than the absolute
        // path plus timestamp text, or substring throws.
        final String out = suffix.substring(prefix.length());

        final StringBuffer head = new StringBuffer();
        // Header is the freshness code, then "M" for a complete folder or "." otherwise, a space
        // and the shortened path.
        head.append(visited.getFreshness().getCode());
        head.append(visited.isComplete() ? "M" : ".");
        head.append(" ");
        head.append(out);

        writer.println(head.toString());
        for (Iterator iterator = visited.getEntries().iterator(); iterator.hasNext(); ) {
            final NodeEntry entry = (NodeEntry)iterator.next();
            // Entries are padded with as many spaces as the shortened folder path has characters,
            // so entry names line up beneath it.
            writer.println(entry + " " + StringUtils.pad("", out.length(), ' ') + entry.getUrl().getName() + " (" + entry.getUrl().getComparableAbsolutePath() + ")");
        }
    }
}

/*
 * Receives the server blame one line at a time. Each line's bytes are appended to a LineHistory,
 * tagged with a BlameLine for the line's revision. The shared map keeps one BlameLine per
 * revision, so all lines of a revision point at one object.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.callback.BlameCallback;

final class BlameLineCollector implements BlameCallback {
    final Map lines;
    final RepoUrl path;
    final LineHistory sink;

    BlameLineCollector(Map lines, RepoUrl path, LineHistory sink) {
        this.lines = lines;
        this.path = path;
        this.sink = sink;
    }

    public void singleLine(long lineNumber, long revision, Map revisionProperties,
                           long mergedRevision, Map mergedProperties, String mergedPath, String line, boolean localChange) {
        // Built for every line, although it is only used when the revision is not yet in the map.
        RevisionLogEntry entry = new RevisionLogEntry(revisionProperties
        );
        BlameLine blameLine = (BlameLine) lines.get(revision);
        if (blameLine == null) {
            // A negative revision marks a local change and gets a BlameLine with no origin, which
            // counts as uncommitted.
            if (revision >= 0)
                blameLine = new BlameLine(new CopyFrom(path, revision), null,
                        entry.getAuthor(), entry.getDate(), entry.getMessage(),
                        null);
            else
                blameLine = new BlameLine(null, null, null, null, null, null);

            lines.put(revision, blameLine);
        }

        // getBytes uses the platform default charset.
        sink.addContent(line.getBytes(), blameLine, null).updateDeath();
    }
}

/*
 * One static method reads four optional values from the entry and writes at most three labelled
 * pairs to the renderer.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import org.jetbrains.annotations.NotNull;

/**
 * Appends the details of a status entry that its state does not tell: where it was copied or
 * moved from, the revision of an external and its repository URL, one line each.
 */
public final class StatusDetails {
    private StatusDetails() {
    }

    public static void appendDetails(@NotNull StatusEntry2 entry, @NotNull ActionBuilder renderer) {
        RepoUrl copyFromUrl = entry.getCopyFromUrl();
        LocalRoot moveSource = entry.getMoveSource();
        Long externalRevision = entry.getExternalRevision();
        RepoUrl reposUrl = entry.getReposUrl();
        // With none of the four values present, the renderer is left untouched and does not even
        // get the blank lines.
        if (copyFromUrl == null && moveSource == null && externalRevision == null && reposUrl == null) {
            return;
        }

        renderer.newLines(2);
        // A move source wins over a copy source, so at most one of those two lines is written.
        if (moveSource != null) {
            renderer.addPair("Moved From", moveSource.getDisplayPath());
        } else if (copyFromUrl != null) {
            Long copyFromRevision = entry.getCopyFromRevision();
            // For example, a copy from revision 42 shows the URL followed by "@42"; with no
            // revision only the URL appears.
            renderer.addPair("Copied From", copyFromUrl.toDisplayString() + (copyFromRevision != null ? "@" + copyFromRevision : ""));
        }
        if (externalRevision != null) {
            renderer.addPair("External Revision", String.valueOf(externalRevision));
        }
        if (reposUrl != null) {
            renderer.addPair("URL", reposUrl.toDisplayString());
        }
    }
}

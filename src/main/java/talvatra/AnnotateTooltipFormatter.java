/*
 * Builds revision text for annotations. format produces a one-line summary, and writeTooltip
 * writes a styled tooltip into an ActionBuilder. Both take author, date, branch and message from
 * RevisionMetadata. Authors are shown through the abstract formatBrief, with "Earlier" for null or
 * uncommitted revisions. Two settings, read once when the class loads, decide whether tooltips are
 * written and how many message characters the summary keeps.
 */
package talvatra;

import java.text.DateFormat;
import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.ActionBuilder;

public abstract class AnnotateTooltipFormatter implements RevisionFormatter {
  private static final boolean tooltipEnabled;
  private static final int maxMessageLength;

  static {
    tooltipEnabled = Settings.getBoolean("annotate.tooltipEnabled", true);
    // Both settings are static finals, so a changed value only takes effect after the class is
    // loaded again.
    maxMessageLength = Settings.getInt("annotate.maxComboboxMessageLength", 10, 10000, 250);
  }

  @NotNull
  private final DateFormat dateFormat;

  /**
   * When true the author is placed after the date, and when false before it.
   */
  private final boolean authorFirst;

  /**
   * Nullable; when set, revisions whose log entry is a different path get a "File path" block in
   * the tooltip.
   */
  private final RepositoryPath filterPath;

  protected AnnotateTooltipFormatter(
      @NotNull DateFormat dateFormat,
      boolean authorFirst,
      @Nullable RepositoryPath filterPath
  ) {
    this.dateFormat = dateFormat;
    this.authorFirst = authorFirst;
    this.filterPath = filterPath;
  }

  @Override
  public String format(@NotNull RevisionMetadata rev) {
    final StringBuilder b = new StringBuilder();

    if (!authorFirst) {
      b.append(authorOf(rev));
      b.append(" - ");
    }

    final Date date = rev.getDate();
    if (date != null) {
      b.append(dateFormat.format(date));
      b.append(" - ");
    }

    if (authorFirst) {
      b.append(authorOf(rev));
      b.append(" - ");
    }

    final String branch = rev.getBranch();
    if (branch != null) {
      b.append(branch);
      b.append(" - ");
    }

    final String msg = rev.getMessage();
    if (msg != null) {
      // Scanning starts here, so only the message and its "..." are checked for control
      // characters, not the separators before them.
      final int log = b.length();
      if (msg.length() > maxMessageLength) {
        b.append(msg, 0, maxMessageLength);
        b.append("...");
      } else {
        b.append(msg);
      }

      // control characters of the message become spaces
      for (int i = log; i < b.length(); i++) {
        // Each control character, such as a tab or newline, is replaced one for one, so the length
        // and the loop bound stay the same.
        if (b.charAt(i) < ' ') {
          b.replace(i, i + 1, " ");
        }
      }
    } else {
      b.append("---");
    }

    return b.toString();
  }

  /**
   * Writes nothing when the binding has no parent revision or tooltips are disabled. Otherwise it
   * writes a bold author with date and branch, then an optional file path block, a "(M)" block for
   * the revision from getOther, and a "(~)" block when the line replaces a predecessor. Each of
   * these blocks ends with two new lines, and the wrapped message comes last.
   */
  public void writeTooltip(
      NodeBinding binding,
      ActionBuilder b
  ) {
    final RevisionMetadata rev = binding.getParent();
    if (rev == null || !tooltipEnabled) {
      return;
    }

    b.setBold(true);
    b.append(authorOf(rev));
    b.setBold(false);

    final Date date1 = rev.getDate();
    if (date1 != null) {
      b.append(" - ");
      b.append(dateFormat.format(date1));
    }

    final String branch = rev.getBranch();
    if (branch != null) {
      b.append(" - ");
      b.append(branch);
    }

    b.newLines(2);
    final boolean hasDifferentPath = hasDifferentPath(rev);
    if (hasDifferentPath) {
      b.append("File path: ");
      b.setBold(true);
      // Reached only when hasDifferentPath saw a non-null log entry, so requireNonNull holds here.
      b.append(RepositoryPaths.toRelativeString(
          Log2.requireNonNull(rev.getLogEntry())));
      b.setBold(false);
      b.newLines(2);
    }

    final RevisionMetadata mbm = binding.getOther();
    if (mbm != null) {
      b.setBold(true);
      b.append("(M)");
      b.setBold(false);
      b.append(" merged through ");
      b.setBold(true);
      b.append(authorOf(mbm));
      b.setBold(false);

      final Date date2 = mbm.getDate();
      if (date2 != null) {
        b.append(" - ");
        b.append(dateFormat.format(date2));
      }

      final String branch1 = mbm.getBranch();
      if (branch1 != null) {
        b.append(" - ");
        b.append(branch1);
      }

      b.newLines(2);
    }

    final LineHistoryNode line = binding.getContext();
    if (line != null) {
      if (line.isReplacement()) {
        final LineHistoryNode other = line.getPredecessor();
        if (other != null) {
          b.setBold(true);
          b.append("(~)");
          b.setBold(false);
          b.append(" line replaces an older line at " + authorOf(other.getRevision()) + ".");
          b.newLines(2);
        }
      }
    }

    final String msg = StringUtils.emptyToNull(rev.getMessage());
    if (msg != null) {
      b.append(StringUtils.wrapText(msg));
    }
  }

  /**
   * Revisions that are null or have no origin (the lines from before the annotated range) show as
   * "Earlier"; all others use the brief format.
   */
  private String authorOf(RevisionMetadata rev) {
    if (rev != null
        && !rev.isUncommitted()) {
      return formatBrief(rev);
    }
    return "Earlier";
  }

  /**
   * True only when both paths are set and unequal; without a filter path no revision counts as on
   * a different path.
   */
  public boolean hasDifferentPath(@NotNull RevisionMetadata rev) {
    final RepositoryPath path = rev.getLogEntry();
    return (path != null && filterPath != null && !Objects.equals(path, filterPath));
  }
}

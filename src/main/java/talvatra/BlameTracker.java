/*
 * Builds an AnnotationGraph from a file's revisions as they stream in. Callers register each
 * revision with addRevision, which records its URL, author, date, message and any change of URL
 * since the previous revision. They then feed that revision's bytes to addContent, which diffs
 * them against the previous content and links each new line node to the old node it replaces. Only
 * the previous content is kept, so each content is compared with whichever one came just before
 * it. finish is called last to close the final sequence and the graph.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.subversion.javahl.ISVNRemote;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

class BlameTracker {

  private final Map revisionsByNumber;
  private final AnnotationGraph differ;
  private final RepoUrl repository;
  private final boolean forceText;

  /**
   * URL and revision of the most recently registered revision, used to detect a change of URL.
   */
  private CopyFrom lastKey;

  private FileLines previousBlame;
  private LineHistory previousLines;
  private boolean previousIsText;

  /**
   * Lowest revision number seen by addRevision; it starts at Integer.MAX_VALUE so the first call
   * lowers it.
   */
  private long minRevision = Integer.MAX_VALUE;

  public BlameTracker(final RepoUrl repository, final boolean forceText) {
    this.forceText = forceText;
    differ = new AnnotationGraph(true);
    this.repository = repository;
    revisionsByNumber = new HashMap();
  }

  public BlameLine addRevision(final ISVNRemote.FileRevision revision) {
    final RepoUrl url = repository.resolve(RepositoryPath.fromString(revision.getPath()));
    final RepositoryPath path = Log2.requireNonNull(url.getRelativePath(repository));

    final long revision1 = revision.getRevision();
    minRevision = Math.min(minRevision, revision1);

    // Negative revision numbers get a null map key and -1 in the CopyFrom.
    final Long key = revision1 >= 0 ? Long.valueOf(revision1) : null;

    final CopyFrom copyFrom = new CopyFrom(url, (revision1 >= 0 ? revision1 : -1));

    final CopyFrom copiedFrom;
    if (lastKey == null) {
      copiedFrom = null;
    } else {
      // Example: the previous revision is /trunk/a at 10 and this one is /branches/a at 12, so
      // copiedFrom is the /trunk/a@10 key. A matching URL gives null.
      copiedFrom = Objects.equals(copyFrom.getUrl(), lastKey.getUrl()) ? null : lastKey;
    }
    lastKey = copyFrom;

    final RevisionLogEntry entryProperties = new RevisionLogEntry(revision.getRevisionProperties());
    final BlameLine entry =
      new BlameLine(copyFrom, path, entryProperties.getAuthor(),
        entryProperties.getDate(), entryProperties.getMessage(), copiedFrom);

    revisionsByNumber.put(key, entry);
    return entry;
  }

  @SneakyThrows
  public void addContent(final long revisionNumber, final byte[] content) {
    try {
      // addRevision must have stored this revision number first, or requireNonNull fails.
      BlameLine entry = Log2.requireNonNull((BlameLine) revisionsByNumber.get(Long.valueOf(revisionNumber)));

      // When the first content received is not for the lowest registered revision, its lines are
      // attributed to an all-null entry instead of to the revision's own.
      if (previousBlame == null && revisionNumber != minRevision) {
        entry = new BlameLine(null, null, null, null, null, null);
      }

      final FileLines blame;
      final boolean isText;
      // forceText skips the detector. A true result from ContentDetector sends the content through
      // parseBlame and marks it isText; anything else goes to AnnotationGraph.parseStream.
      if (!forceText && ContentDetector.check(new ByteArrayInputStream(content))) {
        blame = parseBlame(content);
        isText = true;
      } else {
        blame = AnnotationGraph.parseStream(new ByteArrayInputStream(content));
        isText = false;
      }

      final LineHistory lines = differ.addSequence(entry);
      // The first content has nothing to compare with, so every line becomes a fresh node with no
      // predecessor.
      if (previousBlame == null) {
        for (int i = 0; i < blame.getLineCount(); i ++) {
          lines.addContent(blame.getLine(i).getText(), entry, null);
        }
      } else {
        computeDiff(previousBlame, blame, previousLines, lines, previousIsText, isText, entry);
      }

      previousBlame = blame;
      previousLines = lines;
      previousIsText = isText;
    } catch (IOException e) {
      throw new TalvaTraException(e);
    }
  }

  public AnnotationGraph finish() {
    // Null when no content was added; in that case only the graph is finished.
    if (previousLines != null) {
      for (int i = 0; i < previousLines.size(); i ++) {
        // Gives each node of the last sequence the same updateDeath call that computeDiff makes on
        // each replaced old line.
        previousLines.nodeAt(i).updateDeath();
      }
    }
    differ.finish();
    return differ;
  }

  private static void computeDiff(@NotNull final FileLines oldBlame, @NotNull final FileLines newBlame,
      @NotNull final LineHistory oldLines, @NotNull final LineHistory newLines,
      final boolean oldBlameIsText, final boolean newBlameIsText, @NotNull final BlameLine entry) {
    Log2.assertTrue(oldBlame.getLineCount() == oldLines.size());

    final List<DiffChunk> diff;
    // If either side is flagged isText, the whole file counts as one changed chunk instead of
    // going through a line diff. For example, 3 old and 5 new lines give a chunk from 0..2 to
    // 0..4.
    if (newBlameIsText || oldBlameIsText) {
      diff =
        Collections.singletonList(new DiffChunk("different", 0, oldBlame.getLineCount() - 1, 0,
          newBlame.getLineCount() - 1));
    } else {
      diff = AnnotationGraph.annotate(oldBlame, newBlame);
    }

    int i = 0;
    for (final DiffChunk group : diff) {
      final int firstUnchanged = group.getOldStart();

      // Old nodes before the chunk are shared into the new sequence unchanged. For example, a
      // chunk at old 2..3 copies nodes 0 and 1, and i then jumps to 4.
      while (i < firstUnchanged) {
        newLines.addNode(oldLines.nodeAt(i));
        ++i;
      }
      for (int j = group.getNewStart(); j <= group.getNewEnd(); j ++) {
        final FileLine line;
        try {
          line = newBlame.getLine(j);
        } catch (IOException e) {
          throw new BugException(e);
        }
        final LineHistoryNode newLine = newLines.addContent(line.getText(), entry, null);
        // A new line is marked as a replacement only when the chunk's old and new counts are
        // equal.
        newLine.setReplacement(group.getOldCount() == group.getNewCount());

        final int oldIndex = LineHistory.interpolate(group.getNewStart(), group.getNewEnd(), j, group.getOldStart(), group.getOldEnd());
        // Skips the predecessor when the old sequence is empty and the interpolated index is 0,
        // because no old node exists there.
        if (oldLines.size() != 0 || oldIndex != 0) {
          final LineHistoryNode oldLine = oldLines.nodeAt(oldIndex);
          newLine.setPredecessor(oldLine);
        }
      }
      i = group.getOldEnd() + 1;
    }
    while (i < oldBlame.getLineCount()) {
      newLines.addNode(oldLines.nodeAt(i));
      ++i;
    }
    Log2.assertTrue(newBlame.getLineCount() == newLines.size());

    // Second pass, run after newLines is complete: each old line inside a chunk gets its death
    // updated and a successor.
    for (final DiffChunk group : diff) {
      for (int t = group.getOldStart(); t <= group.getOldEnd(); t ++) {
        final LineHistoryNode oldLine = oldLines.nodeAt(t);
        oldLine.updateDeath();
        if (newLines.size() == 0) {
          continue;
        }
        final LineHistoryNode originalLine;
        // In a chunk that has new lines, the successor is an interpolated fresh node. In a chunk
        // with no new lines, it is the carried-over node at the chunk's new end, clamped to 0.
        if (group.getNewCount() > 0) {
          originalLine = newLines.nodeAt(LineHistory.interpolate(group.getOldStart(), group.getOldEnd(), t, group.getNewStart(), group.getNewEnd()));
          Log2.assertTrue(oldLines.indexOfNode(originalLine) < 0);
        } else {
          originalLine = newLines.nodeAt(Math.max(0, group.getNewEnd()));
          Log2.assertTrue(oldLines.indexOfNode(originalLine) >= 0);
        }
        oldLine.setSuccessor(originalLine);
      }
    }
  }

  /**
   * Re-reads the bytes line by line and appends "\n" after each line, so line endings are uniform
   * before parsing; getBytes uses the platform default charset.
   */
  private static FileLines parseBlame(final byte[] bytes) throws IOException {
    final List lines = new ArrayList();

    final LineCollector visitor = new LineCollector();
    FileUtils.readLines(visitor, lines, new ByteStreamSource(bytes));

    final StringBuilder result = new StringBuilder();
    for (final Iterator iterator = lines.iterator(); iterator.hasNext();) {
      final String line = (String) iterator.next();
      result.append(line);
      result.append("\n");
    }
    return RevisionFileParser.parse(new ByteArrayInputStream(result.toString().getBytes()), new byte[0]);
  }
}

/*
 * Pairs unversioned targets with missing sources by content similarity. findCandidates scores
 * every target against every missing source, keeps scores of at least 0.5 sorted best-first, and
 * forms one MoveGroup per target with any survivors. scoreMove exports the source's pristine BASE
 * copy to a temp file and compares it with the target. Small text files are compared line by line
 * through similarity and penalty, while large or binary files only score on exact equality. Files
 * under different repository roots score 0.
 */
package talvatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.subversion.javahl.SubversionException;
import org.apache.subversion.javahl.types.Revision;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import lombok.SneakyThrows;

final class MoveScorer
{
  public static Set findCandidates(
      final Collection missing, final Collection versioned,
      final ReaderOpener encoding, final Context repository,
      final CommandRequest request,
      final CancelToken progress) throws ProgressCancelledException
  {
    Set moves = new HashSet();

    for(final FileIterator it = new FileIterator(versioned, request); it.hasNext();)
    {
      final LocalRoot target = (LocalRoot)it.next();
      Set scores = new HashSet();
      // Every target is compared with every missing source, so the cost is targets times sources
      // exports and diffs.
      for(final FileIterator it2 = new FileIterator(missing, it); it2.hasNext();)
      {
        final LocalRoot source = (LocalRoot)it2.next();
        MoveCandidate score = scoreMove(source, target, encoding, repository);
        if(score != null)
        {
          scores.add(score);
        }
      }

      List list = filterAndSort(scores);
      // Targets whose candidates all fall below the threshold get no group.
      if(list.size() > 0)
      {
        moves.add(new MoveGroup(target, list));
      }

      // Cancellation is checked once per target, so a cancel takes effect only after the current
      // target's inner loop.
      ProgressCancelledException.checkCancelled(progress);
    }

    return moves;
  }

  @SneakyThrows
  @Nullable
  private static MoveCandidate scoreMove(final LocalRoot source, final LocalRoot target,
                                         final ReaderOpener encoding, final Context repository)
  {
    File sourceFile = source.getFile();
    File targetFile = target.getFile();
    // Mirrors MoveApplier.canMove: the source must be gone from disk and the target must be an
    // existing file.
    if (sourceFile.exists())
    {
      return null;
    }
    if (!FileSystemUtils.isExistingFile(targetFile, false))
    {
      return null;
    }

    double score;

    RepoUrl targetUrl = getRepositoryRoot(target, repository);

    // The target's mime type comes from its working-copy properties, and the source's from its
    // BASE revision.
    String targetMime = (String)repository.getProperties(targetFile).get("svn:mime-type");
    PropertyEntry2 sourceMimeType = PropertyFetcher.fetchPropertyFor(source, "svn:mime-type", Revision.BASE, repository);
    String sourceMime = sourceMimeType != null ? sourceMimeType.getText() : null;

    try
    {
      File sourceTemp = TempFiles.createTempFile("smartMove", "", sourceFile.getName());
      try
      {
        // the missing source only exists as pristine copy, so export it for comparison
        try (FileOutputStream output = new FileOutputStream(sourceTemp))
        {
          repository.getClient().exportTo(source, Revision.BASE, Revision.BASE, output);
        }

        RepoUrl sourceUrl = PathResolver2.resolveRoot(source, repository);
        // A score of 0.0 is below the 0.5 threshold, so moves across repository roots are always
        // dropped.
        if (!Objects.equals(sourceUrl, targetUrl))
        {
          score = 0.0;
        }
        else if (sourceTemp.length() <= 500000L && targetFile.length() <= 500000L && !LogFlags.isBinaryType(targetMime)
                 && !LogFlags.isBinaryType(sourceMime))
        {
          // Both files must be at most 500000 bytes and neither mime type binary for the
          // line-level comparison.
          score = similarity(sourceTemp, targetFile, encoding);
        }
        else if (FileUtils3.contentEqualsFiles(sourceTemp, targetFile))
        {
          // Identical large or binary files get 0.9999, just under the 0.99999 maximum that
          // similarity can give.
          score = 0.9999;
        }
        else
        {
          score = 0.0;
        }
      }
      finally
      {
        // Runs even when the export or the comparison throws, so temp files do not pile up.
        sourceTemp.delete();
      }
    }
    catch(IOException e)
    {
      throw new TalvaTraException(e);
    }

    return new MoveCandidate(source, target, score);
  }



  private static double similarity(final File source, final File target, final ReaderOpener encoding)
    throws IOException
  {
    // Both sides are reduced to normalized, non-blank tokens before diffing.
    List sourceWords = readTokens(source, encoding);
    List targetWords = readTokens(target, encoding);

    ParseContext context = new ParseContext();
    DiffInput input = new DiffSource((String[])sourceWords.toArray(new String[sourceWords.size()]),
        (String[])targetWords.toArray(new String[targetWords.size()]), context);

    LineTokenizer tokenizer;
    try
    {
      tokenizer = new LineTokenizer(input, context);
    }
    catch (ComputeException e)
    {
      // ComputeException becomes IOException, keeping only its message, and scoreMove then wraps
      // that in TalvaTraException.
      throw new IOException(e.getMessage());
    }

    BlameEngine engine = new BlameEngine(tokenizer, new LineComparator(tokenizer), new TextOptions(true), context);

    AnnotationComputer companion = new AnnotationComputer(engine, engine);

    List list;
    try
    {
      list = companion.compute();
    }
    catch (ComputeException e)
    {
      throw new IOException(e.getMessage());
    }

    int sourceCount = 0;
    int targetCount = 0;
    for (final Object aList : list)
    {
      DiffChunk source2 = (DiffChunk)aList;
      // Each chunk counts at least 1 on both sides, so a pure insertion with old count 0 still
      // adds 1 to sourceCount.
      sourceCount += Math.max(1, source2.getOldCount());
      targetCount += Math.max(1, source2.getNewCount());
    }

    // The better of the two sides is used, so a file that only gained lines can still score high
    // from the source side. An empty side scores 0.0.
    return Math.max(penalty(sourceWords, sourceCount), penalty(targetWords, targetCount));
  }

  // Scores the share of changed lines against a tolerance that grows with the line count.
  private static double penalty(final List words, final int same)
  {
    // With 100 words, d ≈ 11.36 and v ≈ 0.912, so 10 changed lines give about 0.99999 − 0.110 ≈
    // 0.89, and 50 give about 0.45.
    double d = log(1.5, words.size());
    double v = 1.0 - 1.0 / Math.max(1.0, d);

    // With a single word, d = 0 and v = 0, so the divisor is 0.001: any chunk drives the score to
    // 0.0, while no chunks give 0.99999.
    double result = words.isEmpty() ? 0.0
        : 0.99999 - Math.min(0.99999, Math.max(0.0, ((double)same / (double)words.size())) / Math.max(0.001, v));
    return result;
  }

  private static List readTokens(final File file, final ReaderOpener encoding)
    throws IOException
  {
    List words;
    try (Reader reader = encoding.openReader(new FilePlistSource(file)))
    {
      // Lines are tokenized with a filter that ignores nothing; blank tokens are only removed
      // below.
      words = new LineSplitter().tokenize(reader, new EmptyTokenFilter());
    }

    List result = new ArrayList();
    MatchOptions matchOptions = new MatchOptions(true, true, true);

    for (final Object word : words)
    {
      String sospeso = matchOptions.normalize((String)word);
      // Whitespace-only tokens are dropped, so blank lines do not count toward the totals.
      if (sospeso.trim().length() != 0)
      {
        result.add(sospeso);
      }
    }

    return result;
  }

  @SuppressWarnings({"unchecked"})
  private static List filterAndSort(final Set potential)
  {
    List list = new ArrayList();
    for (final Object aPotential : potential)
    {
      MoveCandidate candidate = (MoveCandidate)aPotential;
      // Candidates scoring below 0.5 are discarded here.
      if (candidate.getSimilarity() < 0.5)
      {
        continue;
      }

      list.add(candidate);
    }

    // Sorting puts the highest similarity at index 0, which MoveGroup.toString and MoveGroupRow's
    // initial choice rely on.
    Collections.sort(list, new SimilarityComparator());
    return list;
  }

  @SneakyThrows
  private static RepoUrl getRepositoryRoot(@NotNull final LocalRoot local, @NotNull final Context repository)
  {
    LocalRoot target = local;
    // A SubversionException on resolving the root moves the lookup up one parent; running out of
    // parents throws.
    while (target != null)
    {
      try
      {
        return PathResolver2.resolveRoot(target, repository);
      }
      catch (SubversionException e)
      {
        target = target.getParent(false);
      }
    }
    throw new TalvaTraException("Can't determine repository root for " + local.getFile());
  }

  private static double log(final double base, final int param)
  {
    // Change of base. A count of 0 gives −Infinity, but penalty returns 0.0 for empty input
    // anyway.
    return Math.log(param) / Math.log(base);
  }
}

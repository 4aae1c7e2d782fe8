/*
 * Background job that loads a pair of file contents, diffs them and shows the result in the
 * ChangesPreview. run reports the current file to the consumer before work, runs runCompare, and
 * reports null in its finally block. Cancellation shows empty content, and any other failure is
 * logged and shown as an error. runCompare skips the diff when the view already holds the same
 * text for the same block kinds; otherwise compare normalizes the lines, maps them to shared ids,
 * builds and refines blocks, and derives a block map. Every preview update goes through
 * SwtThreads.runSync.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;

public final class ComparePreviewTask implements QueuedJob {
  private static final Logger2 LOG = Loggers.getLogger("sc.comparePreview.packet");

  private final Object owner;
  private final ContentSource sourceProvider;
  private final ChangesPreview resultHandler;
  private final ViewSettings options;
  private final ResultConsumer consumer;
  /**
   * Supplies the SelectMode used only when a freshly computed result is shown.
   */
  private final ObjectSupplier resultType;
  private final boolean ignoreWhitespace;

  public static DiffData compare(
      Object owner,
      List leftLines, boolean leftBinary, @NotNull BlockKind leftKind,
      List rightLines, boolean rightBinary, @NotNull BlockKind rightKind,
      ViewSettings viewSettings,
      String leftName,
      String rightName,
      ComputeCancellationCheck canceller
  ) throws ComputeException {
    List blocks;
    Map blockMap;
    // Diffing runs only when both sides have lines and are both binary or both text; otherwise the
    // result has no blocks and a null block map.
    if (leftLines != null && rightLines != null && leftBinary == rightBinary) {
      // Normalization rewrites the caller's lists in place, before ids are assigned, so lines that
      // are equal after normalizing get the same id.
      normalizeLines(leftLines);
      normalizeLines(rightLines);
      // A single pool serves both sides, so identical lines share an id. Example: left "a","b" and
      // right "b","c" give left [id(a), id(b)] and right [id(b), id(c)], with the two id(b) values
      // equal.
      IdPool pool = new IdPool();
      int[] left = mapLines(leftLines, pool);
      int[] right = mapLines(rightLines, pool);
      String[] leftArray = (String[])leftLines.toArray(new String[leftLines.size()]);
      String[] rightArray = (String[])rightLines.toArray(new String[rightLines.size()]);
      DiffInput input = new LineComparison(left, right, leftArray, rightArray);
      MatchOptions matchOptions = new MatchOptions(viewSettings.isIgnoreWhitespace(), viewSettings.isIgnoreWhitespace(), viewSettings.isIgnoreCase());
      DiffBlockBuilder builder = new DiffBlockBuilder(input, matchOptions, canceller);
      List builderBlocks = builder.getDiffBlocks();
      WordMode scheme = viewSettings.getColorScheme();
      DiffAlgorithm algorithm = scheme.createAlgorithm(viewSettings.isShowCurrentLine(), viewSettings.isIgnoreWhitespace());
      LineFilter filter = algorithm.createFilter();
      // The builder's blocks are refined with an empty set and the filter from the color scheme's
      // algorithm before the block map is built from them.
      blocks = BlockRefiner.refine(input, builderBlocks, new HashSet(), filter, canceller);
      blockMap = CompareBlockBuilder.buildBlockMap(blocks, input, algorithm, canceller);
    }
    else {
      blocks = Collections.emptyList();
      blockMap = null;
    }

    // The binary flag is set when either side is binary.
    return new DiffData(owner, leftLines, rightLines, blocks, blockMap, leftKind, rightKind, leftName, leftName, (leftBinary || rightBinary), rightName);
  }

  public ComparePreviewTask(Object owner, ContentSource sourceProvider, ChangesPreview resultHandler, ViewSettings options, ResultConsumer consumer, @NotNull ObjectSupplier resultType, boolean ignoreWhitespace) {
    this.owner = owner;
    this.sourceProvider = sourceProvider;
    this.resultHandler = resultHandler;
    this.options = options;
    this.consumer = consumer;
    this.resultType = resultType;
    this.ignoreWhitespace = ignoreWhitespace;
  }

  @Override
  public String getName() {
    return "Compare-Preview";
  }

  @Override
  public void run(@NotNull CancelToken cb) {
    consumer.deliver(sourceProvider.getFile());
    try {
      runCompare(cb);
    }
    catch (ComputeCancelledException e) {
      // Cancellation raised during the diff clears the preview instead of reporting an error.
      SwtThreads.runSync(() -> resultHandler.showContent(owner, null, null, SelectMode.NONE), resultHandler);
    }
    catch (Throwable th) {
      // Any other failure is logged with an empty message and then shown as an error in the
      // preview.
      LOG.error("", th);
      SwtThreads.runSync(() -> resultHandler.showError(owner, th), resultHandler);
    }
    finally {
      consumer.deliver(null);
    }
  }

  private void runCompare(@NotNull CancelToken cb) throws IOException, ComputeException {
    ComparePair state;
    try {
      state = sourceProvider.getContent(ignoreWhitespace, cb);
    }
    catch (ProgressCancelledException | AbortException e) {
      return;
    }
    // With no content pair to compare, the preview is cleared.
    if (state == null) {
      SwtThreads.runSync(() -> resultHandler.showContent(owner, null, null, SelectMode.NONE), resultHandler);
      return;
    }
    FileContent left = state.getLeft();
    FileContent right = state.getRight();
    // Sides that were not loaded yield null lines, which later skips diffing.
    final List leftLines = left.isLoaded()?left.getLines():null;
    final List rightLines = right.isLoaded()?right.getLines():null;
    final BlockKind leftKind = state.getLeftRevision();
    final BlockKind rightKind = state.getRightRevision();
    // A one-element array lets the UI-thread lambda hand its answer back, and it is read only
    // after runSync returns.
    final boolean[] sameContent = new boolean[1];
    SwtThreads.runSync(() -> {
      SettingsState settings = resultHandler.getDiffView();
      BlockKind settingsLeftKind = settings.getLeftKind();
      BlockKind settingsRightKind = settings.getRightKind();
      // If the view is set up for different block kinds, sameContent stays false and a fresh diff
      // is computed.
      if(leftKind != settingsLeftKind || rightKind != settingsRightKind) {
        return;
      }
      LineText leftText = LineText.of(settings.getLeftText());
      LineText rightText = LineText.of(settings.getRightText());
      if(leftLines != null && rightLines != null && leftText != null && rightText != null) {
        // When both sides have text in the view and in the loaded content, the two are compared
        // side by side.
        sameContent[0] = LineText.same(leftText, LineText.ofLines(leftLines)) && LineText.same(rightText, LineText.ofLines(rightLines));
      } else {
        sameContent[0] = leftLines == leftText && rightLines == rightText;
      }
    }, resultHandler);
    if(sameContent[0]) {
      // Unchanged content is shown again using the preview's current result instead of being
      // recomputed.
      SwtThreads.runSync(() -> resultHandler.showContent(owner, sourceProvider, resultHandler.getCurrentContent(), SelectMode.NONE), resultHandler);
      return;
    }
    RepositoryPath path = sourceProvider.getFile();
    // The file name becomes the left name and the pair's label the right name, while CancelCheck2
    // lets the diff stop when cb is cancelled.
    DiffData result = compare(owner, leftLines, left.isBinary(), leftKind, rightLines, right.isBinary(), rightKind, options, path.getName(), state.getLabel(), new CancelCheck2(this, cb));
    SwtThreads.runSync(() -> resultHandler.showContent(owner, sourceProvider, result, (SelectMode)resultType.getObject()), resultHandler);
  }

  private static void normalizeLines(List lines) {
    for (int i = 0; i < lines.size(); ++i) {
      String text = (String)lines.get(i);
      lines.set(i, LineText.normalize(text));
    }
  }

  private static int[] mapLines(List lines, IdPool pool) {
    int[] ids = new int[lines.size()];
    for (int i = 0; i < lines.size(); ++i) {
      String text = (String)lines.get(i);
      ids[i] = pool.acquire(text);
    }
    return ids;
  }
}

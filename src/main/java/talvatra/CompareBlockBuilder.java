/*
 * Background job that diffs the left and right line documents and reports the results to a
 * BlockListener. compute records both document versions, takes a snapshot of line hashes and texts
 * through SwtThreads, and gives up if the documents changed or were disposed. It then either
 * builds diff blocks itself (detectMoves, reported through onBlocksReady) or copies the model's
 * existing changes. It checks the versions again before refining the ranges and building the
 * per-line diff map for onBlocksMapReady. Cancellation reaches every stage through one
 * CancelCheck.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CompareBlockBuilder implements QueuedJob
{
   private final BlockListener listener;
   private final DiffModel sources;
   private final MatchOptions matchOptions;
   private final DiffAlgorithm lineMatcher;
   private final boolean detectMoves;

   private long lastLeftVersion;
   private long lastRightVersion;

   /**
    * Keys are left-side line indices and values are the line-level diff lists. Only same-length
    * blocks add entries. Example: A 10..12 and B 20..22 give len 3, pairing 10/20, 11/21 and 12/22
    * under keys 10, 11 and 12. A later block with the same key overwrites the earlier entry.
    */
   public static Map buildBlockMap(List diffRanges, final TextSource data, final DiffAlgorithm lineMatcher, ComputeCancellationCheck cancellation) throws ComputeException
   {
      Map result = new HashMap();

      Iterator it = diffRanges.iterator();

      while(it.hasNext())
      {
         final DiffBlock block = (DiffBlock)it.next();
         if (block.isSameLength())
         {
            final int startA = block.getStartA();
            final int startB = block.getStartB();
            // Block ends are inclusive, hence the +1.
            final int len = block.getEndA() - block.getStartA() + 1;
            Log2.assertTrue(len == block.getEndB() - block.getStartB() + 1);
            for(int j = 0; j < len; ++j)
            {
               final int index = startA + j;
               final int subIndex = startB + j;
               List diffs = lineMatcher.computeDiff(data.getLeft(index), data.getRight(subIndex), cancellation);
               result.put(index, diffs);
            }
         }
      }

      return result;
   }

   public CompareBlockBuilder(BlockListener listener, DiffModel contentProvider, MatchOptions matchOptions, DiffAlgorithm lineMatcher, boolean detectMoves)
   {
      super();
      if (listener == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      if (contentProvider == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      if (matchOptions == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      if (lineMatcher == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      this.listener = listener;
      this.sources = contentProvider;
      this.matchOptions = matchOptions;
      this.lineMatcher = lineMatcher;
      this.detectMoves = detectMoves;
   }

   @Override
   public String getName()
   {
      return "Compare-Block-Builder";
   }

   @Override
   public void run(CancelToken progressCallback)
   {
      if (progressCallback == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

      try
      {
         // Any ComputeException ends the run silently; onBlocksMapReady is then not called.
         this.compute(progressCallback);
      }
      catch(ComputeException e)
      {
         // the result is dropped
      }
   }

   /**
    * Compares against the versions recorded at the start of compute; both recorded values are 0
    * until compute has run.
    */
   boolean isUpToDate()
   {
      long leftV = this.sources.getLeftLines().getVersion();
      long rightV = this.sources.getRightLines().getVersion();
      return leftV == this.lastLeftVersion && rightV == this.lastRightVersion;
   }

   public void compute(final CancelToken progressCallback) throws ComputeException
   {
      if (progressCallback == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

      // The versions are recorded before the snapshot, so isUpToDate inside the lambda detects any
      // edit made in between.
      this.lastLeftVersion = this.sources.getLeftLines().getVersion();
      this.lastRightVersion = this.sources.getRightLines().getVersion();
      // The lambda returns null for stale or disposed documents, which makes compute return right
      // after.
      final DiffInput input = (DiffInput) SwtThreads.callSyncWithCondition(() ->
      {
         if (!this.isUpToDate()) return null;
         if (sources.isDisposed()) return null;
         LineDocument left = sources.getLeftLines();
         LineDocument right = sources.getRightLines();
         int[] leftHashes = left.getLineHashes();
         int[] rightHashes = right.getLineHashes();
         String[] leftText = left.getLineTexts();
         String[] rightText = right.getLineTexts();
         return new LineComparison(leftHashes, rightHashes, leftText, rightText);
      }, null);
      if (input == null) return;

      CancelCheck cancelCheck = new CancelCheck(this, progressCallback);
      List blocks;
      if (this.detectMoves)
      {
         DiffBlockBuilder diffBlocks = new DiffBlockBuilder(input, this.matchOptions, cancelCheck);
         blocks = diffBlocks.getDiffBlocks();
         this.listener.onBlocksReady(blocks, this);
      }
      else
      {
         blocks = new ArrayList(this.sources.getChanges());
      }

      // Documents edited during block building make the blocks stale, so refinement is skipped and
      // no second callback fires.
      if (!this.isUpToDate()) return;

      LineFilter linefilter = this.lineMatcher.createFilter();
      Set emptySet = new HashSet();
      List ranges = BlockRefiner.refine(input, blocks, emptySet, linefilter, cancelCheck);
      Map blockMap = buildBlockMap(ranges, input, this.lineMatcher, cancelCheck);
      this.listener.onBlocksMapReady(ranges, blockMap, this);
   }
}

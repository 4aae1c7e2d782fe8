/*
 * Lays out groups of corresponding items from several panes on one virtual line axis. build walks
 * item tuples in order; each pane's item occupies display lines that continue right after that
 * pane's previous item, and each group's full range is as tall as its tallest pane span. Groups
 * are kept in order in blocks, and every item is mapped to its group. getGroup looks up by item,
 * findBlock scans for the group containing a virtual line, and getTotalLines gives the height
 * after the last group.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class VirtualBlockIndex {
   private static final Logger2 LOG = Loggers.getLogger("sc.styledText.virtualBlockManager");

   private final List blocks = new ArrayList();
   private final Map blockByPosition = new HashMap();
   private int totalLines;

   public int getTotalLines() {
      return this.totalLines;
   }

   public RangeGroup getGroup(ContainedItem item) {
      if (item == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      return (RangeGroup) this.blockByPosition.get(item);
   }

   /**
    * Linear scan that returns the first group whose full range contains position, or null when
    * none does.
    */
   public RangeGroup findBlock(int position) {
      Iterator it = this.blocks.iterator();

      RangeGroup block;
      do {
         if (!it.hasNext()) return null;

         block = (RangeGroup) it.next();
      } while (block.getFullRange().contains(position) == false);

      return block;
   }

   public void build(Iterator lines, List displays) {
      if (lines == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      if (displays == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      // State is reset first, so an early return below leaves an empty or partial index.
      this.blocks.clear();
      this.blockByPosition.clear();
      this.totalLines = 0;
      List models = new ArrayList();
      Iterator displayIterator = displays.iterator();

      LineModel model;
      while(displayIterator.hasNext())
      {
         BasePane view = (BasePane)displayIterator.next();
         model = view.getModel();
         // Any empty model stops the build with no groups and totalLines at 0.
         if (model.isEmpty()) return;
         models.add(model);
      }

      int currentLine = -1;

      int[] maxLineCounts = new int[displays.size()];
      Arrays.fill(maxLineCounts, -1);

      while(lines.hasNext())
      {
         ContainedItem[] itemSet = (ContainedItem[])lines.next();
         List ranges = new ArrayList();
         int maxLines = 0;

         for(int diffIndex = 0; diffIndex < itemSet.length; ++diffIndex)
         {
            BasePane view = (BasePane) displays.get(diffIndex);
            model = (LineModel) models.get(diffIndex);
            ContainedItem changeItem = itemSet[diffIndex];
            Integer start = model.startOf(changeItem);
            Integer end = model.endOf(changeItem);
            // An item missing from its model stops the build; groups added so far remain, but
            // totalLines stays 0 because it is set only at the end.
            if (start == null || end == null) return;

            int previousEnd = maxLineCounts[diffIndex];

            int startLine = previousEnd + 1;
            int endLine;
            if (start < end)
            {
               // Offset of the item's last model line plus its span, minus one. Example: a last
               // line at offset 40 that spans 3 lines gives 42.
               endLine = view.getLineOffset(end - 1, false) + view.getLineSpan(end - 1, true) - 1;
               if (endLine < startLine)
               {
                  LOG.error("to < from");
                  LOG.error("to=" + endLine);
                  LOG.error("from=" + startLine);
                  LOG.error("realTos=" + Arrays.toString(maxLineCounts) + "\n");
                  LOG.error("realRanges=" + ranges);
                  LOG.error("i=" + diffIndex);
                  // After logging, endLine is forced up to startLine so the range is never
                  // inverted.
                  endLine = startLine;
               }
            }
            else
               endLine = startLine - 1;

            maxLineCounts[diffIndex] = endLine;
            LineRange range = new LineRange(startLine, Math.max(startLine, endLine));
            ranges.add(range);
            int size = endLine - startLine;
            maxLines = Math.max(maxLines, size);
         }

         int groupStart = currentLine + 1;
         // Example: spans 10..12 and 30..34 give sizes 2 and 4, so a group starting at 0 ends at
         // 4. An all-empty tuple keeps maxLines 0 and still gets a one-line group.
         int groupEnd = groupStart + maxLines;
         currentLine = groupEnd;
         LineRange fullRange = new LineRange(groupStart, groupEnd);
         RangeGroup group = new RangeGroup(fullRange, ranges);
         this.blocks.add(group);

         for (ContainedItem changeItem : itemSet)
         {
            this.blockByPosition.put(changeItem, group);
         }
      }

      // The height is the last group's end plus one, or 0 when no tuple was given.
      this.totalLines = currentLine + 1;
   }
}

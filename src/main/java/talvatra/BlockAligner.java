/*
 * Keeps several stacked panes scrolled in step along one shared virtual line axis built by
 * VirtualBlockIndex. reload rebuilds the index from item tuples and then resets the scrollbar
 * through focusActive. alignBlock moves the shared scroll position so it follows one pane's
 * current item, then shiftOthers maps that position into every other pane's own line range.
 * anchorOffset is set in focusActive to half the focused pane's height and is added to the scroll
 * position everywhere, so positions are compared at the viewport's middle rather than its top.
 */
package talvatra;

import java.util.Iterator;
import java.util.List;

public class BlockAligner
{
   private final VirtualBlockIndex blockManager = new VirtualBlockIndex();

   private final ScrollPane viewport;
   private final List blocks;
   private int anchorOffset = 0;

   /**
    * Maps value linearly from [sourceStart, sourceEnd] onto [targetStart, targetEnd], after
    * clamping it between the source bounds. Example: value 5 with source 0..10 and target 100..200
    * gives scale 10 and offset 100, so the result is round(50 + 100) = 150.
    */
   static int interpolate(int value, int sourceStart, int sourceEnd, int targetStart, int targetEnd)
   {
      // A zero-width source would make the float scale below infinite, so the midpoint of the
      // target is returned instead.
      if (sourceEnd == sourceStart)
         return (targetStart + targetEnd) / 2;

      int clamped = Ranges.clampInt(sourceStart, value, sourceEnd);
      float scale = (float)(targetEnd - targetStart) / (float)(sourceEnd - sourceStart);
      float offset = (float)targetStart - scale * sourceStart;
      return Math.round(scale * (float)clamped + offset);
   }

   public BlockAligner(ScrollPane scrollPane, List blocks)
   {
      super();
      if (blocks == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      // At least one pane is required, because findFocusedBlock falls back to blocks.get(0).
      Log2.assertTrue(blocks.isEmpty() == false);
      this.blocks = blocks;
      this.viewport = scrollPane;
   }

   /**
    * Each element of data is one ContainedItem[] group, with one item per pane in the same order
    * as blocks. The index must be rebuilt before focusActive reads its total line count.
    */
   public final void reload(Iterator data)
   {
      this.blockManager.build(data, this.blocks);
      this.focusActive();
   }

   public final void realign()
   {
      // Passing null means no pane is skipped, so every pane is repositioned to the current scroll
      // position.
      this.shiftOthers((BasePane)null);
   }

   /**
    * The pane must be one of blocks, because its list index selects its range inside each
    * RangeGroup.
    */
   public final void alignBlock(BasePane block)
   {
      if (block == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      int blockIndex = this.blocks.indexOf(block);
      Log2.assertTrue(blockIndex >= 0);
      if (!this.viewport.isActive())
         return;
      if (block.getModel().isEmpty())
         return;

      ContainedItem item = block.getCurrentItem();
      if (item == null)
         return;

      RangeGroup group = this.blockManager.getGroup(item);
      if (group == null)
         return;

      // itemRange is in this pane's display lines, and groupRange is in the shared virtual lines.
      LineRange itemRange = group.getRange(blockIndex);
      LineRange groupRange = group.getFullRange();
      int center = block.getSize().height / 2;
      int yOffset = block.getYOffset();
      int centerPos = yOffset + center;
      boolean topVisible = yOffset > 0;
      boolean bottomVisible = yOffset < block.getContentHeight();
      // The scroll position plus anchorOffset is the virtual line at the viewport's middle.
      int currentScroll = this.viewport.getScrollPosition() + this.anchorOffset;
      int newScroll;
      // An empty item has nothing to interpolate, so the scroll position is only kept inside the
      // group's range. When yOffset is 0 the lower bound relaxes to anchorOffset, and when yOffset
      // has reached the content height the upper bound is removed.
      if (itemRange.start == itemRange.end)
      {
         int target = topVisible ? groupRange.start : this.anchorOffset;
         int upperBound = bottomVisible ? groupRange.end : Integer.MAX_VALUE;
         newScroll = Ranges.clampInt(target, currentScroll, upperBound);
         // anchorOffset is subtracted to turn the middle-based position back into the value passed
         // to the viewport.
         if (currentScroll != newScroll)
            this.viewport.scrollBy(newScroll - this.anchorOffset);
      }
      else
      {
         if (topVisible)
         {
            // Maps the pane's middle line from the item's range into the group's range. Example:
            // itemRange 10..20, groupRange 100..130 and centerPos 15 give scale 3 and offset 70,
            // so the result is 115.
            newScroll = interpolateRanges(centerPos, itemRange, groupRange);
            if (!bottomVisible)
               newScroll = Ranges.clampInt(newScroll, currentScroll, Integer.MAX_VALUE);
         }
         else if (bottomVisible)
         {
            newScroll = interpolateRanges(centerPos, itemRange, groupRange);
            // With yOffset at 0, the clamp takes the smaller of the two values and never goes
            // below 0, so the scroll position can only move back.
            newScroll = Ranges.clampInt(0, currentScroll, newScroll);
         }
         else
         {
            // The pane is at both its top and its bottom, so the scroll position stays where it
            // is.
            newScroll = currentScroll;
         }

         if (currentScroll != newScroll)
         {
            this.viewport.scrollBy(newScroll - this.anchorOffset);
         }
      }

      // The aligned pane is skipped, so the pane that drives the alignment keeps its own offset.
      this.shiftOthers(block);
   }

   public final void focusActive()
   {
      if (!this.viewport.isActive())
         return;

      BasePane focused = this.findFocusedBlock();
      int paneHeight = focused.getSize().height;
      // anchorOffset is shared with alignBlock and shiftOthers.
      this.anchorOffset = paneHeight / 2;
      int totalLines = this.blockManager.getTotalLines();
      int diff = totalLines - paneHeight;
      // When the virtual height is within 2 lines of the pane height, the extent is set equal to
      // the maximum. Example: 101 total lines and a 100-line pane give a diff of 1, so the extent
      // is 101.
      int scrollExtent = Math.abs(diff) < 3 ? totalLines : paneHeight;
      int controlMax = totalLines;
      this.viewport.updateScroll(focused.getPaneOffset(), paneHeight, scrollExtent, controlMax);
   }

   /**
    * Returns the first pane that has focus, or else the first pane, which the constructor's
    * non-empty check guarantees.
    */
   private BasePane findFocusedBlock()
   {
      Iterator it = this.blocks.iterator();

      while(it.hasNext())
      {
         BasePane focused = (BasePane)it.next();
         if (focused.hasFocus())
         {
            if (focused == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
            return focused;
         }
      }

      BasePane firstBlock = (BasePane)this.blocks.get(0);
      if (firstBlock == null) throw new IllegalStateException(String.format("@NotNull method must not return null"));
      return firstBlock;
   }

   /**
    * When no group contains the middle position, no pane is moved.
    */
   private void shiftOthers(BasePane block)
   {
      if (!this.viewport.isActive())
         return;

      int scrollPos = this.viewport.getScrollPosition() + this.anchorOffset;
      RangeGroup group = this.blockManager.findBlock(scrollPos);
      if (group == null) return;

      LineRange groupRange = group.getFullRange();

      for (int i = 0; i < this.blocks.size(); ++i)
      {
         BasePane pane = (BasePane) this.blocks.get(i);
         if (pane == block)
            continue;

         // Index i must match the pane order that VirtualBlockIndex.build was given.
         LineRange paneRange = group.getRange(i);
         int targetPos = interpolateRanges(scrollPos, groupRange, paneRange);
         int centerOffset = pane.getSize().height / 2;
         // Half the pane height is subtracted so the mapped line lands at the pane's middle rather
         // than its top.
         int adjustedPos = targetPos - centerOffset;
         int maxOffset = pane.getContentHeight();

         // Offsets within 2 lines of the content height snap to it. Example: content 500 and an
         // adjusted offset of 499 become 500.
         if (adjustedPos >= maxOffset - 2)
            adjustedPos = maxOffset;

         pane.setYOffset(adjustedPos);
      }
   }

   private static int interpolateRanges(int value, LineRange sourceRange, LineRange targetRange)
   {
      if (sourceRange == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      if (targetRange == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      return interpolate(value, sourceRange.start, sourceRange.end, targetRange.start, targetRange.end);
   }
}

/*
 * Copies the lines of one changed item from a source pane into the matching item in a target pane.
 * applyChange and applyChangeAt choose the source and target from toLeft, require the target to be
 * shown, editable and of a kind other than NONE, and queue a DeferredChange. When the queue runs
 * it, performChange first moves focus or the active item as the subclass's resolveAction decides,
 * then replaces the target item's lines with the source item's lines.
 */
package talvatra;

public abstract class MergeActionHandler {
   private final BasePane left;
   private final BasePane right;
   private final EditorBinding focusTracker;

   /**
    * The subclass decides from the target item whether applying a change also moves focus.
    */
   protected abstract ActionKind resolveAction(ContainedItem item);

   protected MergeActionHandler(BasePane left, BasePane right, EditorBinding focusTracker) {
      super();
      if (left == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      if (right == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      if (focusTracker == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      this.left = left;
      this.right = right;
      this.focusTracker = focusTracker;
   }

   public final void applyChange(ContainedItem leftItem, ContainedItem rightItem, boolean toLeft, ChangeQueue queue) {
      if (leftItem == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      if (rightItem == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      if (queue == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      this.applyChangeAt(leftItem, rightItem, toLeft, 0, queue);
   }

   /**
    * offset is added to both target line positions when the change runs. When toLeft is true the
    * left pane is the source and the right pane is the target.
    */
   public final void applyChangeAt(ContainedItem leftItem, ContainedItem rightItem, boolean toLeft, int offset, ChangeQueue queue) {
      if (leftItem == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      if (rightItem == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      if (queue == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));

      BasePane source = toLeft ? this.left : this.right;
      BasePane target = toLeft ? this.right : this.left;
      if (target.isShown() && target.getKind() != BlockKind.NONE && target.isEditable()) {
         LineModel sourceModel = source.getModel();
         LineModel targetModel = target.getModel();
         // An empty source model queues nothing.
         if (sourceModel.isEmpty()) return;

         ContainedItem sourceItem = toLeft ? leftItem : rightItem;
         ContainedItem targetItem = toLeft ? rightItem : leftItem;
         DeferredChange change = new DeferredChange(this, offset, source, target, sourceModel, targetModel, sourceItem, targetItem);
         queue.add(toLeft, change);
      }
   }

   final void performChange(int offset, BasePane source, BasePane target, LineModel sourceModel, LineModel targetModel, ContainedItem sourceItem, ContainedItem targetItem) {
      ActionKind action = this.resolveAction(targetItem);
      if (action == ActionKind.FOCUS_NEXT_CHANGE) {
         BasePane focused = (BasePane)this.focusTracker.getEditor();
         // Focus outside both panes is treated as focus in the source pane.
         if (focused != source && focused != target) {
            focused = source;
         }
         if (focused == source) {
            // The item is looked up again in the focused pane, and the active item changes only if
            // a match is found.
            ContainedItem item = focused.findItemFor(sourceItem);
            if (item != null) {
               focused.setActiveItem(item);
            }
         } else {
            ContainedItem item = focused.findItemFor(targetItem);
            if (item != null) {
               focused.setActiveItem(item);
            }
         }
      } else if (action == ActionKind.FOCUS_CHANGED_EDITOR) {
         BasePane currentFocus = (BasePane)this.focusTracker.getEditor();
         // Focus moves to the target pane only when it is not there already.
         if (currentFocus != target) {
            target.setActiveItem(targetItem);
            target.requestFocus();
         }
      }

      Integer sourceStartObj = sourceModel.startOf(sourceItem);
      Integer sourceEndObj = sourceModel.endOf(sourceItem);
      Integer targetStartObj = targetModel.startOf(targetItem);
      // Any missing position aborts before lines are copied, though the focus steps above have
      // already run.
      if (sourceStartObj == null || sourceEndObj == null || targetStartObj == null) return;

      int sourceStart = sourceStartObj;
      int sourceEnd = sourceEndObj;
      int targetStart = targetStartObj;
      int targetEnd = targetModel.endOf(targetItem);
      String[] newLines = source.getLines(sourceStart, sourceEnd);
      int delta = sourceEnd - sourceStart;
      targetModel.shift(targetItem, delta);
      target.setLines(targetStart + offset, targetEnd + offset, newLines);
   }
}

/*
 * Gives BaseMatcher the text of a tree node; items are expected to be ObjectNode2 instances.
 */
package talvatra;

/**
 * Turns tree nodes into text by their FileTreeNode name.
 */
class ItemLabelProvider extends BaseMatcher {
   final ToolBarPanelPart owner;


   ItemLabelProvider(ToolBarPanelPart owner) {
      this.owner = owner;
   }

   protected String getLabelText(ObjectNode2 node) {
      if(node == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // A node without a value gives a null label; a value of another type makes the cast fail.
         FileTreeNode value = (FileTreeNode)node.getValue();
         return value != null?value.getName():null;
      }
   }

   @Override
   protected String toText(Object item) {
      if(item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Any item that is not an ObjectNode2 throws ClassCastException here.
         return this.getLabelText((ObjectNode2)item);
      }
   }
}

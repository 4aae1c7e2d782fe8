/*
 * A ContainedItem whose content is a LineChangeType, optionally paired with one partner position.
 * setPartner links both ways, so a.setPartner(b) also makes b.getPartner() return a; passing null
 * throws NullPointerException at the back link.
 */
package talvatra;

public final class LinkedPosition extends ContainedItem
{
   private LinkedPosition partner;

   public LinkedPosition(DocumentRoot root, LineChangeType type)
   {
      super(root, type);
      if (root == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      if (type == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
   }

   public LineChangeType getType()
   {
      return (LineChangeType) getContent();
   }

   public LinkedPosition getPartner()
   {
      return this.partner;
   }

   public void setPartner(LinkedPosition node)
   {
      this.partner = node;
      node.partner = this;
   }
}

/*
 * Holds the per-revision display flags and a layout id, and persists them through the ConfigWriter
 * and ConfigReader visitor calls. register makes the class known to a TypeRegistry under its own
 * name, together with a factory that builds instances with default values. Those instances can
 * then be filled by accept(ConfigReader).
 */
package talvatra;

public final class TransactionDisplaySettings implements Visitable {
   public static void register(TypeRegistry registry) {
      registry.register("TransactionDisplaySettings", TransactionDisplaySettings.class, new TransactionDisplaySettingsFactory());
   }

   /**
    * All four flags start as true, so a new or partly stored object shows every detail; layoutId
    * starts as null.
    */
   private boolean displayAuthor = true;
   private boolean displayFileCount = true;
   private boolean displayTime = true;
   private boolean displayTrunkBranchTag = true;
   private String layoutId;

   public boolean isDisplayAuthor() {
      return this.displayAuthor;
   }

   public void setDisplayAuthor(boolean displayAuthor) {
      this.displayAuthor = displayAuthor;
   }

   public boolean isDisplayFileCount() {
      return this.displayFileCount;
   }

   public void setDisplayFileCount(boolean displayFileCount) {
      this.displayFileCount = displayFileCount;
   }

   public boolean isDisplayTime() {
      return this.displayTime;
   }

   public void setDisplayTime(boolean displayTime) {
      this.displayTime = displayTime;
   }

   public boolean isDisplayTrunkBranchTag() {
      return this.displayTrunkBranchTag;
   }

   public void setDisplayTrunkBranchTag(boolean displayTrunkBranchTag) {
      this.displayTrunkBranchTag = displayTrunkBranchTag;
   }

   public String getLayoutId() {
      return this.layoutId;
   }

   public void setLayoutId(String layoutId) {
      this.layoutId = layoutId;
   }

   @Override
   public void accept(ConfigWriter writer) {
      if(writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // The stored keys carry a displayTransaction prefix that the field names lack; any key
         // string changed here must be changed to match in accept(ConfigReader).
         writer.setBoolean("displayTransactionAuthor", this.displayAuthor);
         writer.setBoolean("displayTransactionFileCount", this.displayFileCount);
         writer.setBoolean("displayTransactionTime", this.displayTime);
         writer.setBoolean("displayTransactionTrunkBranchTag", this.displayTrunkBranchTag);
         writer.setString("layoutId", this.layoutId);
      }
   }

   @Override
   public void accept(ConfigReader reader) throws ConfigException {
      if(reader == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // Each read passes the current value as the fallback, so an absent key keeps the default
         // or the earlier value.
         this.displayAuthor = reader.getBoolean("displayTransactionAuthor", this.displayAuthor);
         this.displayFileCount = reader.getBoolean("displayTransactionFileCount", this.displayFileCount);
         this.displayTime = reader.getBoolean("displayTransactionTime", this.displayTime);
         this.displayTrunkBranchTag = reader.getBoolean("displayTransactionTrunkBranchTag", this.displayTrunkBranchTag);
         this.layoutId = reader.getString("layoutId", this.layoutId);
      }
   }
}

/*
 * Holds a pair of long bounds and persists them through the ConfigWriter and ConfigReader visitor
 * calls under the keys "from" and "to"; the no-argument constructor leaves both bounds at zero.
 */
package talvatra;

final class DateRange implements Visitable {
   private long from;
   private long to;

   public DateRange() {
   }

   public DateRange(long from, long to) {
      this.from = from;
      this.to = to;
   }

   public long getFrom() {
      return this.from;
   }

   public long getTo() {
      return this.to;
   }

   @Override
   public void accept(ConfigWriter writer) {
      if(writer == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         writer.setLong("from", this.from);
         writer.setLong("to", this.to);
      }
   }

   @Override
   public void accept(ConfigReader reader) throws ConfigException {
      if(reader == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // The current values are passed as fallbacks, so a key missing from the stored
         // configuration leaves that bound unchanged.
         this.from = reader.getLong("from", this.from);
         this.to = reader.getLong("to", this.to);
      }
   }
}

/*
 * Merge kinds named by a string; two constants are predefined, the public constructor allows
 * further instances, and toString returns the name.
 */
package talvatra;

public final class MergeKind {
   public static final MergeKind ADAPT_COPY_FROM = new MergeKind("adapt-copy-from");
   public static final MergeKind MERGE = new MergeKind("merge");
   private final String name;

   public MergeKind(final String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return this.name;
   }
}

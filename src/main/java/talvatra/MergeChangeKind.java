/*
 * A closed set of change kinds: the private constructor allows only MODIFY and DELETE, so identity
 * comparison works, and toString gives the name.
 */
package talvatra;

public class MergeChangeKind {
   public static final MergeChangeKind MODIFY = new MergeChangeKind("modify");
   public static final MergeChangeKind DELETE = new MergeChangeKind("delete");
   private final String name;

   private MergeChangeKind(final String name) {
      this.name = name;
   }

   @Override
   public String toString() {
      return this.name;
   }
}

/*
 * Row filter for the revisions view that rejects a row whose value is a RevisionEntry and accepts
 * every other row.
 */
package talvatra;

class ChildFilter implements RowFilter {
   final RevisionsView view;

   ChildFilter(RevisionsView view) {
      this.view = view;
   }

   public boolean accepts(ObjectNode2 row) {
      if (row == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return !(row.getValue() instanceof RevisionEntry);
      }
   }

   @Override
   public boolean accepts(Object row) {
      if (row == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return this.accepts((ObjectNode2)row);
      }
   }
}

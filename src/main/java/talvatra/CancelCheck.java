/*
 * Adapts a CancelToken to ComputeCancellationCheck: check throws ComputeCancelledException once
 * the token reports cancellation, so computations that call it stop there.
 */
package talvatra;

class CancelCheck implements ComputeCancellationCheck
{
   final CancelToken cancellation;
   final CompareBlockBuilder builder;

   CancelCheck(CompareBlockBuilder builder, CancelToken cancellation)
   {
      this.builder = builder;
      this.cancellation = cancellation;
   }

   @Override
   public void check() throws ComputeCancelledException
   {
      if (this.cancellation.isCancelled()) {
         throw new ComputeCancelledException();
      }
   }
}

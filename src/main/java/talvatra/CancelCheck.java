package talvatra;

/**
 * Makes cancellation of the progress callback end the diff by throwing.
 */
class CancelCheck implements ComputeCancellationCheck
{
   final ProgressCallback3 cancellation;
   final CompareBlockBuilder builder;

   CancelCheck(CompareBlockBuilder builder, ProgressCallback3 cancellation)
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

package talvatra;

/**
 * Makes cancellation of the progress callback end the diff by throwing.
 */
class CancelCheck implements CancellationCheck2
{
   final ProgressCallback3 cancellation;
   final CompareBlockBuilder builder;

   CancelCheck(CompareBlockBuilder builder, ProgressCallback3 cancellation)
   {
      this.builder = builder;
      this.cancellation = cancellation;
   }

   @Override
   public void check() throws CancelledException2
   {
      if (this.cancellation.isCancelled()) {
         throw new CancelledException2();
      }
   }
}

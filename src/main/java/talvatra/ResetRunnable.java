/*
 * A Runnable that, when run, scrolls its ChangeTreeTable with SelectMode.NONE.
 */
package talvatra;

class ResetRunnable implements Runnable {
   final ChangeTreeTable owner;

   ResetRunnable(final ChangeTreeTable table) {
      this.owner = table;
   }

   @Override
   public void run() {
      this.owner.scrollTo(SelectMode.NONE);
   }
}

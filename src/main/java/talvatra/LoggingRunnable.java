/*
 * Runs a task between two debug lines that carry the name it was scheduled under, using the
 * RunnableManager logger; a task that throws skips the finished line.
 */
package talvatra;

class LoggingRunnable implements Runnable {
   final String name;
   final Runnable task;
   final RunnableManager manager;

   LoggingRunnable(RunnableManager manager, String name, Runnable task) {
      this.manager = manager;
      this.name = name;
      this.task = task;
   }

   public void run() {
      RunnableManager.log.debug("starting runnable " + this.name);
      this.task.run();
      RunnableManager.log.debug("finished runnable " + this.name);
   }
}

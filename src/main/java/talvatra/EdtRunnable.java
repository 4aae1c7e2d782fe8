/*
 * Work to run on the SWT thread, given the DialogDisplayer of the dispatcher that delivered it.
 */
package talvatra;

public interface EdtRunnable {
   void runInEdt(DialogDisplayer displayer);
}

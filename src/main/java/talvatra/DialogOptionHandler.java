/*
 * Callback for the option a dialog closed with, plus a shared handler that does nothing.
 */
package talvatra;

/**
 * Receives the option a dialog was closed with; -1 means cancel.
 */
public interface DialogOptionHandler {
   DialogOptionHandler DUMMY = new NoOpOptionHandler();

   void handleOption(int option);
}

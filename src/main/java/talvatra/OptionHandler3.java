package talvatra;

/**
 * Receives the option a dialog was closed with; -1 means cancel.
 */
public interface OptionHandler3 {
   OptionHandler3 DUMMY = new NoOpOptionHandler();

   void handleOption(int option);
}

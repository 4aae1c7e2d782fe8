package talvatra;

/**
 * The user interface of a command started from outside (the desktop integration), bound to the
 * displayer its dialogs use.
 */
public interface CommandUi {
}

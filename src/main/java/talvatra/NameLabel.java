/*
 * Single accessor giving the display text of an output entry.
 */
package talvatra;

/**
 * The name an output entry is shown with, such as the name of the command it logs.
 */
public interface NameLabel {
    String getText();
}

/*
 * Receives info and warning messages, either with a text and one number, or with a detail and two
 * numbers.
 */
package talvatra;

public interface MessageSink {

    void info(String text, int number);

    void warning(String text, int number);

    void info(String text, String detail, int first, int second);

    void warning(String text, String detail, int first, int second);
}

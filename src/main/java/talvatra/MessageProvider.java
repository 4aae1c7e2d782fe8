/*
 * Supplies a displayable message. It is implemented for Subversion exceptions and for general
 * throwables.
 */
package talvatra;

public interface MessageProvider {
    String getMessage2();
}

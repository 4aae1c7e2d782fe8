/*
 * Builds a Message named after the branding, whose text the branding formats with a null second
 * argument.
 */
package talvatra;

public class MessageFactory {
    public static Message createMessage(Branding branding, String text, String description, DialogDisplayer dd) {
        String formattedText = branding.format(text, null);
        String name = branding.getName();
        return new Message(name, formattedText, description, dd);
    }
}

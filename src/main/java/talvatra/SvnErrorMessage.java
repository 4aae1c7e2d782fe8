/*
 * Turns a Subversion exception into readable text and answers two questions about it: whether it
 * reports denied access, and whether its message embeds command output. For a ClientException, the
 * detailed error message list is used. Any other exception, or an empty list, falls back to the
 * exception's own message.
 */
package talvatra;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;

public class SvnErrorMessage implements MessageProvider {
    private final SubversionException exception;

    public static SvnErrorMessage wrap(SubversionException exception) {
        return new SvnErrorMessage(exception);
    }

    public static String joinMessages(List messages) {
        // A null or empty list gives null, which getMessage2 replaces with the exception message.
        if (messages != null && messages.size() != 0) {
            StringBuilder sb = new StringBuilder();
            Iterator iterator = messages.iterator();

            while (iterator.hasNext()) {
                ClientException.ErrorMessage message = (ClientException.ErrorMessage) iterator.next();
                // Generic entries are skipped, and each non-generic entry goes on its own line.
                if (!message.isGeneric()) {
                    if (sb.length() > 0) {
                        sb.append("\n");
                    }

                    sb.append(message.getMessage());
                }
            }

            // If every entry was generic, the first entry's message is used so that something is
            // still returned.
            if (sb.length() == 0) {
                return ((ClientException.ErrorMessage) messages.get(0)).getMessage();
            } else {
                return sb.toString();
            }
        } else {
            return null;
        }
    }

    public SvnErrorMessage(SubversionException exception) {
        this.exception = exception;
    }

    @Override
    public String getMessage2() {
        String message = joinMessages(allMessagesOf(this.exception));
        if (message == null) {
            message = this.exception.getMessage();
        }

        return message;
    }

    public CommandOutput parseCommandOutput() {
        String wholeMessage = this.getMessage2();
        if (wholeMessage == null) {
            return null;
        } else {
            final String message = "with output:";
            // Only the first occurrence of the marker splits the text.
            int pos = wholeMessage.indexOf(message);
            if (pos == -1) {
                return null;
            } else {
                // Example: "run failed with output: x" gives output "x" and leading text "run
                // failed with output:", with the marker kept.
                String output = wholeMessage.substring(pos + message.length()).trim();
                String msgstemp = wholeMessage.substring(0, pos + message.length()).trim();
                return new CommandOutput(output, msgstemp);
            }
        }
    }

    public boolean isAccessDenied() {
        final List messages = allMessagesOf(this.exception);
        if (messages != null && !messages.isEmpty()) {
            Iterator iterator = messages.iterator();

            while (iterator.hasNext()) {
                ClientException.ErrorMessage errorMessage = (ClientException.ErrorMessage) iterator.next();
                // A listed message counts only if it has code 720005 and contains both words,
                // access and denied.
                if (errorMessage.getCode() == 720005 &&
                        this.containsAccessDenied(errorMessage.getMessage())) {
                    return true;
                }
            }

            return false;
        } else {
            // Without listed messages, only the words are checked, in the plain exception message.
            return this.containsAccessDenied(this.exception.getMessage());
        }
    }

    private boolean containsAccessDenied(String message) {
        if (message != null) {
            // Lowercased so any capitalization of the two words matches, in any order or position.
            final String text = message.toLowerCase();
            if (text.contains("access") && text.contains("denied")) {
                return true;
            }
        }

        return false;
    }

    private static List allMessagesOf(SubversionException exception) {
        return exception instanceof ClientException ?
                ((ClientException) exception).getAllMessages() :
                Collections.emptyList();
    }
}

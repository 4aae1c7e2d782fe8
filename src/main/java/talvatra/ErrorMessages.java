/*
 * Turns a SubversionException into a one-line message for display. describeError gets the wrapped
 * exception's text and passes it through sanitizeMessage. That step pulls a readable message out
 * of any embedded XML error body, rewrites each URL token into its display form, folds lines,
 * masks control characters and caps the length. describeError then walks the cause chain for a
 * known TLS or certificate failure and adds a hint. Every method is static and no state is kept.
 */
package talvatra;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ErrorMessages {

     public static String describeError(@NotNull SubversionException e) {
        String errorText = sanitizeMessage(getErrorText(e));
        // The walk starts at e itself, then follows getCause until it reaches null.
        Throwable current = e;

        while(current != null) {
            // The first RuntimeException met on the chain is rethrown instead of described, and
            // causes after it are not examined.
            if(current instanceof RuntimeException) {
                throw (RuntimeException)current;
            }

            // The first throwable with a known cause ends the walk, and its hint is combined with
            // the sanitized text.
            String result = appendCause(e, current, errorText);
            if(result != null) {
                return result;
            }

            current = current.getCause();
        }

        return errorText;
    }

    public static String sanitizeMessage(String errorText) {
        String message = extractXmlError(errorText);
        // Splitting on tab, space and both parentheses makes a URL inside "(...)" its own token;
        // the tokens are appended back with no separator added.
        String[] urls = StringUtils.split(message, "\t ()", true).toArray(new String[0]);
        StringBuilder result = new StringBuilder();
        String[] tokenizer = urls;
        int count = urls.length;

        for(int i = 0; i < count; ++i) {
            String s = tokenizer[i];
            // A token that parses as a canonical URL is replaced by its display form; if parsing
            // throws, the token is kept as it was.
            if(s.contains("://")) {
                try {
                    result.append(RepoUrl.parseCanonical(s).toDisplayString());
                    continue;
                } catch (SubversionException ex) {
                    ;
                }
            }

            result.append(s);
        }

        // joinLines runs before replaceControlChars, so newlines are folded into spaces rather
        // than masked, and truncation runs last on the final text.
        message = result.toString().trim();
        message = joinLines(message);
        message = replaceControlChars(message);

        message = truncateMessage(message);
        return message;
    }

     private static String replaceControlChars(String message) {
        StringBuilder result = new StringBuilder();

        for(int i = 0; i < message.length(); ++i) {
            char c = message.charAt(i);
            // Every char below 32, including tab, newline and carriage return, becomes '?', so
            // "a\tb" turns into "a?b".
            if(c < 32) {
                c = '?';
            }

            result.append(c);
        }

        return result.toString();
    }

    private static String getErrorText(SubversionException e) {
        // The raw text comes from the wrapper that ErrorWrapperFactory builds for e, not from
        // e.getMessage().
        return ErrorWrapperFactory.wrap(e).getMessage();
    }

    private static String appendCause(SubversionException e, Throwable current, String errorText) {
        String cause = describeKnownCause(current);
        if(cause == null) {
            return null;
        } else if(TalvaTraException.isAuthenticationError(e)) {
            StringBuilder builder = new StringBuilder();
            builder.append("Authentication failed: ");
            builder.append(replaceControlChars(joinLines(cause)));
            builder.append("\n\n");
            builder.append("Details: ");
            builder.append(errorText);
            return builder.toString();
        } else {
            // Other errors keep the sanitized text first and put the hint after a blank line as
            // "NOTE:" followed directly by the hint.
            return errorText + "\n\n" + "NOTE" + ":" + cause;
        }
    }

    @Nullable
    private static String describeKnownCause(Throwable current) {
        // Each case needs both the exception type and a fixed substring of its message; the last
        // case matches an IOException whose direct cause is an ArithmeticException. Returns null
        // when no case matches.
        if(current instanceof SSLHandshakeException && current.getMessage().contains("Received fatal alert: handshake_failure")) {
            return "Client authentication might be required. If you are already using client authentication, the supplied certificate is probably wrong or has expired.";
        } else if(current instanceof SSLProtocolException && current.getMessage().contains("Invalid RSA modulus size")) {
            return "It seems that you are trying to access an https:// repository, which uses a stronger encryption than supported by this Java Virtual Machine. With JRE 1.5.x is it should be possible to access this repository, provided that you have installed \"Unlimited Strength Java Cryptography Extension\" as described in " + "http://java.sun.com/j2se/1.5.0/jre/README" + ".";
        } else if(current instanceof BadPaddingException && current.getMessage().contains("Given final block not properly padded")) {
            return "The password for the client certificate is probably wrong.";
        } else {
            return current instanceof IOException && current.getCause() instanceof ArithmeticException?"A password for the client certificate is required.":null;
        }
    }

 private static String extractXmlError(String str) {
        str = StringUtils.normalizeSpace(str);
        // Only the text from the first "<?xml version=" onward is parsed, and the text before it
        // is kept as the message prefix.
        int pos = str.indexOf("<?xml version=");
        if(pos < 0) {
            return str;
        } else {
            try {
                String xml = str.substring(pos);
                List nodes = XmlNodeFinder.findByName(new PlistReader(new ByteArrayInputStream(xml.getBytes())).parse(), "m:human-readable");
                if(nodes.isEmpty()) {
                    return str;
                } else {
                    // Only the first m:human-readable node is used. For prefix "Request failed"
                    // and a node with errcode 123 and text "No access", the result is "Request
                    // failed\n\nDetails: No access (Error-Code: 123)".
                    XmlNode errNode = (XmlNode)nodes.get(0);
                    String errCode = errNode.getAttribute("errcode");
                    String normal = errNode.getText();
                    StringBuilder b = new StringBuilder();
                    b.append(StringUtils.normalizeSpace(str.substring(0, pos)));
                    b.append("\n\n");
                    b.append("Details: ");
                    b.append(normal);
                    b.append(" ");
                    b.append("(Error-Code: ");
                    b.append(errCode);
                    b.append(")");
                    return b.toString();
                }
            } catch (XmlLookupException ex) {
                return str;
            }
        }
    }

    private static String joinLines(String str) {
        StringBuilder b = new StringBuilder();
        // Each line goes through normalizeSpace, the lines are joined by single spaces, and the
        // result is trimmed.
        Iterator iterator = StringUtils.split(str, "\n", false).iterator();

        while(iterator.hasNext()) {
            String line = (String)iterator.next();
            b.append(StringUtils.normalizeSpace(line));
            b.append(" ");
        }

        return b.toString().trim();
    }

     private static String truncateMessage(String str) {
        // Input is cut to at most 4096 chars before wrapping with the bounds 128 and 164; any
        // newline left after wrapping becomes a space, so the message stays on one line.
        if(str.length() > 4096) {
            str = str.substring(0, 4096);
        }

        str = TextWrapper.wrapBetween(str, 128, 164);
        str = str.replace('\n', ' ');
        return str;
    }
}

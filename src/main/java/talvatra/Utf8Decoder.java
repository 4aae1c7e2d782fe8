/*
 * Decodes bytes as UTF-8, falling back to the platform charset if UTF-8 is unsupported. Any other
 * exception, such as one from a null array, yields null.
 */
package talvatra;

import java.io.UnsupportedEncodingException;

public class Utf8Decoder {
    public static String decodeUtf8(byte[] msgData) {
        try {
            return new String(msgData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(msgData);
        } catch (Exception e) {
            return null;
        }
    }

}

/*
 * Interns MIME type strings so that each distinct value, including null for no type, maps to one
 * shared instance. getName renders each instance as a Text or Binary label.
 */
package talvatra;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.miratra.app.gui.Named;

public final class MimeType implements Named {

    /**
     * Keyed by the raw string; HashMap accepts the null key that NONE uses.
     */
    private static final Map instances = new HashMap();

    public static final MimeType NONE = new MimeType(null);
    public static final MimeType OCTET_STREAM = new MimeType("application/octet-stream");

    private final String mimeType;

    /**
     * Reuses NONE and OCTET_STREAM for their strings so the constants and cached entries stay
     * identical. For example, the first of(null) stores NONE and later calls return it from the
     * map.
     */
    public static MimeType of(String content) {
        MimeType result = (MimeType) instances.get(content);
        if (result == null) {
            if (Objects.equals(content, NONE.mimeType)) {
                result = NONE;
            } else if (Objects.equals(content, OCTET_STREAM.mimeType)) {
                result = OCTET_STREAM;
            } else {
                result = new MimeType(content);
            }
            instances.put(content, result);
        }
        return result;
    }

    private MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isText() {
        return LogFlags.isTextType(mimeType);
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * A text type shows its subtype, so "text/plain" gives "Text (plain)". A text type without a
     * slash falls through to the Binary labels. A null type reported as text gives "Text".
     */
    @Override
    public String getName() {
        if (isText()) {
            if (mimeType == null) {
                return "Text";
            } else {
                final int p = mimeType.indexOf("/");
                if (p >= 0) {
                    return "Text (" + mimeType.substring(p + 1) + ")";
                }
            }
        }

        if ("application/octet-stream".equals(mimeType)) {
            return "Binary";
        }

        return "Binary (" + mimeType + ")";
    }

}

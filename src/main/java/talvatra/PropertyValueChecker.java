package talvatra;

import java.io.IOException;
import java.io.InputStream;

import org.apache.subversion.javahl.SVNUtil;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

/**
 * Checks the value of an SVN-internal property the way Subversion does before setting it.
 */
final class PropertyValueChecker {
    private static final String MIME_TYPE = "svn:mime-type";
    private static final String EOL_STYLE = "svn:eol-style";

    private PropertyValueChecker() {
    }

    /**
     * Throws when Subversion refuses the value for the target. With force the checks are skipped.
     * The file contents and mime type are taken from content when it is given; the contents are
     * read only for svn:eol-style, whose value must fit the file's line endings.
     */
    static void check(String target, NodeType nodeType, String name, String value, boolean force,
                      @Nullable ReadableSession content) throws SubversionException {
        if (force) {
            return;
        }
        String mimeType = null;
        if (content != null) {
            final PropertyChange mimeTypeProperty = content.resolve(MIME_TYPE);
            mimeType = mimeTypeProperty != null ? mimeTypeProperty.getText() : null;
        }
        final byte[] bytes = PropertyEntry2.toBytes(value);
        if (content != null && EOL_STYLE.equals(name)) {
            final InputStream stream = content.getInputStream();
            try {
                SVNUtil.canonicalizeNodeProperty(name, bytes, target, NodeType.toNodeKind(nodeType), mimeType, stream);
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log2.logException(e);
                }
            }
        } else {
            SVNUtil.canonicalizeNodeProperty(name, bytes, target, NodeType.toNodeKind(nodeType), mimeType);
        }
    }
}

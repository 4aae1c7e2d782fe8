/*
 * Runs SVNKit's SVNPropertiesManager validation on a proposed property value and reports a refusal
 * as a JavaHL ClientException. The optional ReadableSession feeds SVNKit through an
 * ISVNFileContentFetcher: its svn:mime-type decides whether the file counts as binary, its other
 * properties are looked up on demand, and its stream supplies the file contents. The class cannot
 * be instantiated, and check is its only entry point.
 */
package talvatra;

import java.io.IOException;
import java.io.InputStream;

import java.io.OutputStream;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.internal.wc.ISVNFileContentFetcher;
import org.tmatesoft.svn.core.internal.wc.SVNErrorManager;
import org.tmatesoft.svn.core.internal.wc.SVNPropertiesManager;
import org.tmatesoft.svn.core.wc.SVNWCUtil;
import org.tmatesoft.svn.util.SVNLogType;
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
     * read only for svn:eol-style, whose value must fit the file's line endings. The check is
     * SVNKit's own, as JavaHL's is native only.
     */
    static void check(String target, NodeType nodeType, String name, String value, boolean force,
                      @Nullable ReadableSession content) throws SubversionException {
        if (force) {
            return;
        }
        // Resolved once up front, even when the name is not svn:eol-style and the fetcher is never
        // used. It is null when there is no session or no mime type.
        final PropertyChange mimeType = content != null ? content.resolve(MIME_TYPE) : null;
        final ISVNFileContentFetcher fetcher = content == null ? null : new ISVNFileContentFetcher() {
            @Override
            public void fetchFileContent(OutputStream out) throws SVNException {
                try (InputStream stream = content.getInputStream()) {
                    stream.transferTo(out);
                } catch (IOException | TalvaTraException e) {
                    // Both kinds of read failure become an SVN IO_ERROR thrown from here, which
                    // reaches the catch below as an SVNException.
                    SVNErrorManager.error(SVNErrorMessage.create(SVNErrorCode.IO_ERROR, e.getMessage()), SVNLogType.DEFAULT);
                }
            }

            @Override
            public boolean fileIsBinary() {
                // A file with no mime type is treated as text.
                return mimeType != null && SVNProperty.isBinaryMimeType(mimeType.getText());
            }

            @Override
            public SVNPropertyValue getProperty(String propertyName) {
                final PropertyChange property = content.resolve(propertyName);
                return property != null ? SVNPropertyValue.create(property.getText()) : null;
            }
        };
        try {
            // The node type goes through NodeType.toNodeKind and then its name() into
            // SVNNodeKind.parseKind, so the names of the two kinds must agree.
            SVNPropertiesManager.validatePropertyValue(target, SVNNodeKind.parseKind(NodeType.toNodeKind(nodeType).name()), name,
                SVNPropertyValue.create(value), false, SVNWCUtil.createDefaultOptions(true), EOL_STYLE.equals(name) ? fetcher : null);
        } catch (SVNException e) {
            // Converts SVNKit's exception into JavaHL's ClientException, which falls under the
            // declared SubversionException.
            throw ClientException.fromException(e);
        }
    }
}

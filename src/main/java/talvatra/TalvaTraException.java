/*
 * Subversion exception carrying its own error code and an optional user hint, plus static
 * predicates that classify any Throwable by walking its cause chain. All public constructors
 * funnel into the private one. Those given a cause but no code take the code from getErrorCode, so
 * a wrapped javahl ClientException keeps its APR code. Each predicate tests ranges of error codes
 * through hasErrorCode. That method looks at this class's code, at a ClientException's code, and
 * at every message javahl collected on a ClientException.
 */
package talvatra;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.Nullable;

/**
 * The application's own Subversion error: a message, an optional detail (a hint for the user) and a
 * Subversion error code. The static helpers classify any Subversion error by the codes found in it
 * and in its causes.
 */
public class TalvaTraException extends SubversionException {
    /** SVN_ERR_BASE, used when no more specific code is known. */
    private static final int GENERIC_ERROR = 200000;
    private static final int CANCELLED = 200015;
    private static final int RA_NOT_AUTHORIZED = 170001;
    private static final int RA_DAV_FORBIDDEN = 175013;
    /**
     * AUTHN_FIRST through AUTHN_LAST form an inclusive range, so both end codes count as
     * authentication errors.
     */
    private static final int AUTHN_FIRST = 215000;
    private static final int AUTHN_LAST = 215005;
    /**
     * The three AUTHZ codes are consecutive, so isRecoverable covers them with one range from the
     * first to the last.
     */
    private static final int AUTHZ_ROOT_UNREADABLE = 220000;
    private static final int AUTHZ_UNREADABLE = 220001;
    private static final int AUTHZ_PARTIALLY_READABLE = 220002;
    private static final int ENTRY_NOT_FOUND = 150000;
    private static final int WC_NOT_WORKING_COPY = 155007;
    private static final int WC_PATH_NOT_FOUND = 155010;
    private static final int UNVERSIONED_RESOURCE = 200005;
    /** SVN_ERR_RA_CANNOT_CREATE_SESSION: no connection to the repository may be made. */
    private static final int RA_CANNOT_CREATE_SESSION = 170013;

    @Nullable
    private final String detail;
    private final int errorCode;

    public TalvaTraException(String message) {
        this(message, null, null, GENERIC_ERROR);
    }

    public TalvaTraException(String message, @Nullable String detail) {
        this(message, detail, null, GENERIC_ERROR);
    }

    public TalvaTraException(String message, int errorCode) {
        this(message, null, null, errorCode);
    }

    public TalvaTraException(String message, Throwable cause) {
        // The code is taken from the cause chain. A cause with no TalvaTraException or
        // ClientException in it gives GENERIC_ERROR.
        this(message, null, cause, getErrorCode(cause));
    }

    public TalvaTraException(String message, Throwable cause, int errorCode) {
        this(message, null, cause, errorCode);
    }

    public TalvaTraException(Throwable cause) {
        // The message is the cause's own message, which may be null; a null cause throws
        // NullPointerException here.
        this(cause.getMessage(), null, cause, getErrorCode(cause));
    }

    private TalvaTraException(String message, @Nullable String detail, @Nullable Throwable cause, int errorCode) {
        super(message, cause);
        this.detail = detail;
        this.errorCode = errorCode;
    }

    /**
     * The hint shown below the message, or null.
     */
    @Nullable
    public String getDetail() {
        return detail;
    }

    public int getAprError2() {
        return errorCode;
    }

    /**
     * The error for repository access while the application works offline.
     */
    public static TalvaTraException createOfflineException() {
        return new TalvaTraException("The repository can't be accessed while working offline.", "Switch to online mode and try again.", null, RA_CANNOT_CREATE_SESSION);
    }

    /**
     * The path is not part of a working copy, not a node of one (an excluded path), or not under
     * version control in one.
     */
    public static boolean isNotWorkingCopyError(Throwable e) {
        // Each of the three single-code checks walks the whole cause chain separately. A match
        // anywhere in it, including in a ClientException's collected messages, is enough.
        return hasErrorCode(e, WC_NOT_WORKING_COPY, WC_NOT_WORKING_COPY) || hasErrorCode(e, WC_PATH_NOT_FOUND, WC_PATH_NOT_FOUND)
                || hasErrorCode(e, UNVERSIONED_RESOURCE, UNVERSIONED_RESOURCE);
    }

    /**
     * The code of the first error in the cause chain that carries one, else the generic code.
     */
    public static int getErrorCode(Throwable e) {
        // The first carrier found wins. For a TalvaTraException wrapping a ClientException, the
        // outer code is returned even if the inner one differs. Only a ClientException's top-level
        // code is read here, not its collected messages, unlike hasErrorCode.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof TalvaTraException) {
                return ((TalvaTraException) t).errorCode;
            }
            if (t instanceof ClientException) {
                return ((ClientException) t).getAprError();
            }
        }
        return GENERIC_ERROR;
    }

    public static boolean isCancelled(Throwable e) {
        // A CancelledException anywhere in the chain counts, independent of any code.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof CancelledException) {
                return true;
            }
        }
        // Without such an exception, the CANCELLED code anywhere in the chain or in collected
        // messages also counts.
        return hasErrorCode(e, CANCELLED, CANCELLED);
    }

    public static boolean isAuthenticationError(Throwable e) {
        return hasErrorCode(e, AUTHN_FIRST, AUTHN_LAST) || hasErrorCode(e, RA_NOT_AUTHORIZED, RA_NOT_AUTHORIZED);
    }

    /**
     * Authentication and access-restriction failures: they concern the user's rights on a location
     * rather than the operation, so another location or a new login may still succeed.
     */
    public static boolean isRecoverable(Throwable e) {
        // Example: a ClientException with code 220001 lies within 220000 to 220002, so it is
        // recoverable; so is any authentication error.
        return isAuthenticationError(e)
                || hasErrorCode(e, RA_DAV_FORBIDDEN, RA_DAV_FORBIDDEN)
                || hasErrorCode(e, AUTHZ_ROOT_UNREADABLE, AUTHZ_PARTIALLY_READABLE);
    }

    /**
     * Errors that only say that the path is not (or no longer) part of a working copy.
     */
    public static boolean isTransientError(Throwable e) {
        // This check shares both working-copy codes with isNotWorkingCopyError but uses
        // ENTRY_NOT_FOUND where that one uses UNVERSIONED_RESOURCE.
        return hasErrorCode(e, ENTRY_NOT_FOUND, ENTRY_NOT_FOUND)
                || hasErrorCode(e, WC_NOT_WORKING_COPY, WC_NOT_WORKING_COPY)
                || hasErrorCode(e, WC_PATH_NOT_FOUND, WC_PATH_NOT_FOUND);
    }

    /**
     * Whether an error in the cause chain, or one of the messages javahl collected for it, has a
     * code within the range.
     */
    private static boolean hasErrorCode(Throwable e, int first, int last) {
        // A null argument returns false, since the loop never runs.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof TalvaTraException) {
                int code = ((TalvaTraException) t).errorCode;
                if (code >= first && code <= last) {
                    return true;
                }
            }
            if (t instanceof ClientException) {
                ClientException clientException = (ClientException) t;
                int code = clientException.getAprError();
                if (code >= first && code <= last) {
                    return true;
                }
                // getAllMessages is checked for null before iterating, so a ClientException
                // without collected messages is judged by its top-level code alone.
                if (clientException.getAllMessages() != null) {
                    for (ClientException.ErrorMessage message : clientException.getAllMessages()) {
                        if (message.getCode() >= first && message.getCode() <= last) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}

/*
 * Kinds of failure an update check reports through UpdateListener.onError, each a distinct outcome
 * carrying no data of its own.
 */
package talvatra;

public enum UpdateFailure {
    FETCH_INITIALIZATION_FAILED,
    FETCH_DELAYED,
    FETCH_ABORTED,
    UPGRADE_REQUIRED,
    UPGRADE_NOT_COVERED_BY_LICENSE,
    MAJOR_VERSION_MISMATCH,
    INSTALLATION_BROKEN,
    INSTALLATION_COULD_NOT_BE_UPDATED,
    LOCAL_BUILD_NO_BUILDNUM,
    LOCAL_BUILD_MORE_RECENT,
    LOCAL_BUILD_IDENTICAL
}

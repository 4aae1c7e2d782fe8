/*
 * Kinds of per-path change shown in the command log. The constants carry no data, so only their
 * names and declaration order tell them apart.
 */
package talvatra;

/**
 * What a command did to one path, as shown in the command log. The UPDATE_ and COMMIT_ actions
 * come from updates and commits, the others from local working-copy commands; FAILED marks an
 * item the command could not process.
 */
public enum ChangeAction3 {
    ADD,
    COPY,
    DELETE,
    MODIFY,
    PROPERTY_MODIFY,
    REPLACE,
    LOCK,
    UNLOCK,
    RESOLVE,
    REVERT,
    UPGRADE,
    UPDATE_ADD,
    UPDATE_COPY,
    UPDATE_DELETE,
    UPDATE_MODIFY,
    COMMIT_ADD,
    COMMIT_DELETE,
    COMMIT_MODIFY,
    FAILED
}

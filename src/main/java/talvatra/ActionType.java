package talvatra;

/**
 * The kind of step an entry of a commit's state tree stands for.
 */
public enum ActionType {
    COPY,
    MODIFY,
    PROPERTY,
    CONTENT_PROPERTY,
    CONTENT_PROPERTIES,
    UNLOCK
}

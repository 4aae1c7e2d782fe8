/*
 * The three choices for an added file of unrecognized type are to add it unchanged, add it as
 * binary, or report an error.
 */
package talvatra;

/**
 * What to do with a file whose type cannot be recognized when it is added.
 */
public enum UnknownFileKind {
    ADD_AS_IS, ADD_AS_BINARY, REPORT_ERROR
}

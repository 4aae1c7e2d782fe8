package talvatra;

/**
 * How a step of an operation ended.
 */
public enum Outcome {
    OK,
    ERROR
}

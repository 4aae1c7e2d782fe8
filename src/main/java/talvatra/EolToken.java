/*
 * Input classes for the line-ending state machine: any other byte, CR, LF, and end of input.
 */
package talvatra;

enum EolToken {
    SYMBOL,
    CR,
    LF,
    EOF;

    public static EolToken[] copyValues() {
        return values().clone();
    }
}

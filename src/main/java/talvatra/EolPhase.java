/*
 * Phases of the line-ending state machine; copyValues returns a fresh array.
 */
package talvatra;

enum EolPhase {
    MAIN,
    RECEIVED_CR,
    FINISHED;

    public static EolPhase[] copyValues() {
        return values().clone();
    }
}

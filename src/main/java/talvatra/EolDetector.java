/*
 * Tallies line endings from byte chunks through an EolStateMachine and reports whether the input
 * mixed two or more kinds.
 */
package talvatra;

public class EolDetector {
    private final EolStateMachine state = new EolStateMachine();

    public EolDetector() {
        super();

    }

    /**
     * The first call sends end of input to the state machine, so a trailing CR counts as lone and
     * any later feed throws BugException. Example: "a\nb\r\n" records LF and CRLF and returns
     * true.
     */
    public boolean isDecided() {
        ensureFinished();
        return state.hasLoneCr() && state.hasLf()
                || state.hasCrLf() && state.hasLf()
                || state.hasCrLf() && state.hasLoneCr();
    }

    public void feed(byte[] buf, int off, int len) {
        for (int idx = off; idx < off + len; ++idx) {
            state.process(buf[idx]);
        }
    }

    private void ensureFinished() {
        if (!isFinished()) {
            finishDetection();
        }
    }

    private boolean isFinished() {
        return state.isFinished();
    }

    private void finishDetection() {
        state.finish();
    }
}

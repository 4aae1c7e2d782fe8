/*
 * Recognises line endings one byte at a time. A CR is held in RECEIVED_CR until the next token
 * shows whether it starts a CRLF or stands alone, and an LF seen in MAIN counts as a bare LF.
 * Three flags record which kinds occurred. finish must be called once after the last process, and
 * any token after that throws BugException.
 */
package talvatra;

class EolStateMachine {
    private EolPhase phase = EolPhase.MAIN;
    private boolean sawLf = false;
    private boolean sawLoneCr = false;
    private boolean sawCrLf = false;

    public EolStateMachine() {}

    public boolean hasLf() {
        return sawLf;
    }

    public boolean hasLoneCr() {
        return sawLoneCr;
    }

    public boolean hasCrLf() {
        return sawCrLf;
    }

    public void process(byte b) {
        EolToken token = classify(b);
        dispatch(token);
    }

    public void finish() {
        EolToken token = EolToken.EOF;
        dispatch(token);
        Log2.assertTrue(isFinished());
    }

    public boolean isFinished() {
        return phase == EolPhase.FINISHED;
    }

    private EolToken classify(byte b) {
        // A negative byte widens to a char far above '\r' and '\n', so every non-ASCII byte counts
        // as SYMBOL.
        switch ((char) b) {
            case '\r': return EolToken.CR;
            case '\n': return EolToken.LF;
            default: return EolToken.SYMBOL;
        }
    }

    private void dispatch(EolToken token) {
        switch (phase) {
            case MAIN: handleMain(token); break;
            case RECEIVED_CR: handleReceivedCr(token); break;
            case FINISHED: throw new BugException("Eols detection is already finished, can't process new symbols");
            default: break;
        }
    }

    private void handleMain(EolToken token) {
        switch (token) {
            case SYMBOL: break;
            case EOF: phase = EolPhase.FINISHED; break;
            case CR: phase = EolPhase.RECEIVED_CR; break;
            case LF: sawLf = true; break;
            default: break;
        }
    }

    /**
     * Example: for "\r\r\n" the first CR enters RECEIVED_CR, the second marks the first as lone
     * and stays here for itself, then LF records CRLF and returns to MAIN.
     */
    private void handleReceivedCr(EolToken token) {
        switch (token) {
            case SYMBOL: sawLoneCr = true; phase = EolPhase.MAIN; break;
            case EOF: sawLoneCr = true; phase = EolPhase.FINISHED; break;
            case CR: sawLoneCr = true; break;
            case LF: sawCrLf = true; phase = EolPhase.MAIN; break;
            default: break;
        }
    }
}

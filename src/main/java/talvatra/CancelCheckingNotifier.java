/*
 * Ties an operation's cancel hook to a Check: every notification callback ignores its argument,
 * and checkCancelled aborts with CancelledException whenever the check returns true.
 */
package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;
import lombok.SneakyThrows;

class CancelCheckingNotifier implements ClientNotifyListener {
    private final Check check;

    public CancelCheckingNotifier(Check check) {
        // Refusing null here lets checkCancelled call test without a guard.
        if (check == null) { throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0")); } else {
            this.check = check;
        }
    }

    @Override
    public void onNotify(ClientNotifyInformation notify) {
    }

    @Override
    public void onFinished() {
    }

    @SneakyThrows
    @Override
    public void checkCancelled() {
        if (this.check.test()) {
            throw new CancelledException();
        }
    }

    @Override
    public void onEvent(CommitEvent event) {
    }
}

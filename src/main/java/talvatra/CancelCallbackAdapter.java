/*
 * Adapts a Finishable to CancelToken. Each cancellation check calls finish() and reports cancelled
 * exactly when that call throws SubversionException. setCancelable is ignored.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

class CancelCallbackAdapter implements CancelToken {
    final Finishable operation;
    final SvnLogCache owner;

    CancelCallbackAdapter(SvnLogCache owner, Finishable operation) {
        this.owner = owner;
        this.operation = operation;
    }

    @Override
    public boolean isCancelled() {
        try {
            this.operation.finish();
            return false;
        } catch (SubversionException e) {
            return true;
        }
    }

    @Override
    public void setCancelable(boolean result) {
    }
}

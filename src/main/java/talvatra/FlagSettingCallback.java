package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stores release info and errors in the given holders. Every callback except onError sets busyFlag
 * to true.
 */
final class FlagSettingCallback extends EmptyListener {
    final NonNullHolder busyFlag;
    final ObjectHolder2 successTarget;
    final ObjectHolder2 errorTarget;

    FlagSettingCallback(NonNullHolder busyFlag, ObjectHolder2 successTarget, ObjectHolder2 errorTarget) {
        this.busyFlag = busyFlag;
        this.successTarget = successTarget;
        this.errorTarget = errorTarget;
    }

    @Override
    public void onResult(@NotNull ReleaseInfo info) {
        // Unlike the other callbacks, the result is not passed on to the superclass.
        busyFlag.setValue(true);
        successTarget.setValue(info);
    }

    @Override
    public void onDone(@NotNull RevisionInfo info) {
        busyFlag.setValue(true);
        super.onDone(info);
    }

    @Override
    public void onFailure(@NotNull MajorInfo info) {
        busyFlag.setValue(true);
        super.onFailure(info);
    }

    @Override
    public void onUpdate(@NotNull RepositoryDescriptor descriptor) {
        busyFlag.setValue(true);
        super.onUpdate(descriptor);
    }

    @Override
    public void onError(@NotNull String message, @NotNull IOException exception) {
        // An error is recorded without touching busyFlag.
        errorTarget.setValue(new AuthnResult(message, exception));
    }

    @Override
    public void onComplete() {
        busyFlag.setValue(true);
    }
}

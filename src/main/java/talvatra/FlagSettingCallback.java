/*
 * Records lookup outcomes in holders: each handler except onError sets the busy flag to true, a
 * release is stored as the success result, and an error is wrapped with its message in an
 * AuthnResult for the error holder.
 */
package talvatra;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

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
    public void onRelease(@NotNull ReleaseInfo info) {
        busyFlag.setValue(true);
        // Only release info reaches successTarget; revision, major and repository events just set
        // the flag and defer to the parent handlers.
        successTarget.setValue(info);
    }

    @Override
    public void onRevision(@NotNull RevisionInfo info) {
        busyFlag.setValue(true);
        super.onRevision(info);
    }

    @Override
    public void onMajor(@NotNull MajorInfo info) {
        busyFlag.setValue(true);
        super.onMajor(info);
    }

    @Override
    public void onRepository(@NotNull RepositoryDescriptor descriptor) {
        busyFlag.setValue(true);
        super.onRepository(descriptor);
    }

    @Override
    public void onError(@NotNull String message, @NotNull IOException exception) {
        // busyFlag is left unchanged here, so when only an error arrives the flag does not turn
        // true.
        errorTarget.setValue(new AuthnResult(message, exception));
    }

    @Override
    public void onNothing() {
        busyFlag.setValue(true);
    }
}

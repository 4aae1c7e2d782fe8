/*
 * Fans out each listener call to a fixed list of notifiers.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.subversion.javahl.ClientNotifyInformation;
import org.jetbrains.annotations.NotNull;
import lombok.SneakyThrows;

/**
 * Passes every notification, event and the finish call on to each of its notifiers, in the order
 * they were given.
 */
public final class CompositeNotifier implements ClientNotifyListener {
    private final List notifiers;

    public CompositeNotifier(@NotNull List notifiers) {
        // Copied at construction, so changes to the caller's list do not reach this notifier.
        this.notifiers = new ArrayList(notifiers);
    }

    public CompositeNotifier(@NotNull ClientNotifyListener... notifiers) {
        this(Arrays.asList(notifiers));
    }

    @SneakyThrows
    @Override
    public void onNotify(ClientNotifyInformation notification) {
        // An exception from one notifier ends the loop, so the notifiers after it miss that
        // notification.
        for (int i = 0; i < notifiers.size(); i++) {
            ((ClientNotifyListener) notifiers.get(i)).onNotify(notification);
        }
    }

    @Override
    public void onFinished() {
        for (int i = 0; i < notifiers.size(); i++) {
            ((ClientNotifyListener) notifiers.get(i)).onFinished();
        }
    }

    @Override
    public void onEvent(CommitEvent event) {
        for (int i = 0; i < notifiers.size(); i++) {
            ((ClientNotifyListener) notifiers.get(i)).onEvent(event);
        }
    }
}

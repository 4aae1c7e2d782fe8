/*
 * Keeps the published notifications and the handles that show them, and asks a NotificationFilter
 * which notifications may be published and when snoozed ones return. Publish and snooze change the
 * published list under this object's lock. Afterwards, outside the lock, they wake the
 * notification's own handle, or every pending handle when the notification has none. Handles read
 * their share of the list back through notificationsFor and leave through disposeHandle. Read
 * state for the NotificationStore side lives in the filter, while suppression lives in a local set
 * of unique keys.
 */
package talvatra;

import com.miratra.app.gui.RichTextBuilder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class DefaultNotificationService implements NotificationService, NotificationStore {
    public static final Logger2 LOG = Loggers.getLogger("sc.notification");
    /**
     * Handles made by createHandle and not yet disposed; all of them are woken when a notification
     * without a handle changes.
     */
    private final List pending;
    /**
     * Notifications currently shown; only publish adds to it, after evicting every entry of the
     * same category, so it holds at most one per category.
     */
    private final List published;
    /**
     * Unique keys (category-key) of suppressed notifications; suppress only adds here and never
     * tells the filter.
     */
    private final Set suppressedKeys;
    private final NotificationFilter store;

    public static NotificationService create(NotificationFilter store) {
        if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            return new DefaultNotificationService(store);
        }
    }

    private DefaultNotificationService(NotificationFilter store) {
        if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.pending = new ArrayList();
            this.published = new ArrayList();
            this.suppressedKeys = new HashSet();
            this.store = store;
        }
    }

    public void publish(Notification notification) {
        if (notification == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            synchronized(this) {
                NotificationHandle handle = notification.getHandle();
                // A notification whose handle is already disposed is dropped at once, and no
                // listener is woken.
                if (handle != null && handle.isDisposed()) {
                    return;
                }

                // Earlier notifications of the same category are evicted first, even when the
                // filter then rejects the new one.
                Iterator it = this.published.iterator();

                while(it.hasNext()) {
                    Notification ec = (Notification)it.next();
                	// The same instance must not already be in the published list.
                	Log2.assertTrue(ec != notification);
                    if (notification.getCategory().equals(ec.getCategory())) {
                        it.remove();
                    }
                }

                if (this.store.isPublishable(notification, System.currentTimeMillis())) {
                    NotificationSeverity severity = notification.getSeverity();
                    // ERROR maps to log level ERROR, WARNING to WARN, and every other severity to
                    // INFO.
                    LogLevel level = severity == NotificationSeverity.ERROR ? LogLevel.ERROR : (severity == NotificationSeverity.WARNING ? LogLevel.WARN : LogLevel.INFO);
                    RichTextBuilder builder = new RichTextBuilder();
                    // The notification is rendered into a fresh builder only so its text can be
                    // logged.
                    notification.render(builder);
                    level.log(LOG, "Published: " + notification + ":\n" + builder.getText());
                    this.published.add(notification);
                }
            }

            // Listeners run after the lock is released, so their callbacks don't hold this
            // service's monitor; this also runs when the filter rejected the notification.
            this.notifyChanged(notification.getHandle());
        }
    }

    public void snooze(Notification notification, int snoozeDays) {
        if (notification == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            synchronized(this) {
                // Only a notification still published is snoozed; otherwise nothing is recorded
                // and no listener is woken.
                if (!this.published.remove(notification)) {
                    return;
                }

                // 0 days only removes it from the list; a positive count stores a deadline; a
                // negative count, as close(true) sends with -1, hands 0 to the filter.
                if (snoozeDays != 0) {
                    long until;
                    if (snoozeDays > 0) {
                        // The cast to long comes before the multiplying: 30 days is 2,592,000,000
                        // ms, more than an int can hold.
                        until = System.currentTimeMillis() + (long)snoozeDays * 24L * 60L * 60L * 1000L;
                    } else {
                        until = 0L;
                    }

                    this.store.suppressUntil(notification, until);
                }
            }

            this.notifyChanged(notification.getHandle());
        }
    }

    @NotNull
    public NotificationStore getStore() {
        // The service is its own store, so this check cannot fail.
        NotificationStore result = this;
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    public void remove(Notification notification) {
        if (notification == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            synchronized(this) {
                // The mark goes to the filter only; the published list is left as it is.
                this.store.markRead(notification);
            }

            this.notifyChanged(notification.getHandle());
        }
    }

    public boolean contains(Notification notification) {
        if (notification == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            synchronized(this) {
                // Answers from the filter's read marks, not from the published list.
                return this.store.isRead(notification);
            }
        }
    }

    public void suppress(Notification notification) {
        if (notification == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            synchronized(this) {
                // Suppression goes by uniqueKey, so two instances with the same category and key
                // share it.
                this.suppressedKeys.add(notification.uniqueKey());
            }
        }
    }

    public boolean isSuppressed(Notification notification) {
        if (notification == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            synchronized(this) {
                return this.suppressedKeys.contains(notification.uniqueKey());
            }
        }
    }

    @NotNull
    public NotificationHandle createHandle(@NotNull String name) {
        if (name == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The handle keeps this service as its owner for getNotifications and dispose.
            NotificationHandle result = new NotificationHandle(name, this);
            // pending is changed under the lock, as in the other methods.
            synchronized(this) {
                this.pending.add(result);
            }
            if (result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
                return result;
            }
        }
    }

    List notificationsFor(NotificationHandle handle) {
        if (handle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            synchronized(this) {
                List result = new ArrayList();
                Iterator it = this.published.iterator();

                while(true) {
                    if (!it.hasNext()) {
                        break;
                    }

                    Notification ec = (Notification)it.next();
                    NotificationHandle notificationHandle = ec.getHandle();
                    // A notification with no handle belongs to every handle's list.
                    if (notificationHandle == handle || notificationHandle == null) {
                        result.add(ec);
                    }
                }

                if (result == null) {
                    throw new IllegalStateException(String.format("@NotNull method must not return null"));
                } else {
                    return result;
                }
            }
        }
    }

    void disposeHandle(NotificationHandle handle) {
        if (handle == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            synchronized(this) {
                // Drops the handle and every notification routed to it without waking any
                // listener; NotificationHandle.dispose has already marked it disposed.
                this.pending.remove(handle);
                Iterator it = this.published.iterator();

                while(it.hasNext()) {
                    Notification ec = (Notification)it.next();
                    if (ec.getHandle() == handle) {
                        it.remove();
                    }
                }

            }
        }
    }

    private void notifyChanged(NotificationHandle handle) {
        // With no handle, every pending handle is woken; the list is copied under the lock so
        // listeners run without it and may create or dispose handles meanwhile.
        if (handle != null) {
            handle.notifyListener();
        } else {
            List snapshot;
            synchronized(this) {
                snapshot = new ArrayList(this.pending);
            }
            Iterator it = snapshot.iterator();

            while(it.hasNext()) {
                NotificationHandle pendingHandle = (NotificationHandle)it.next();
                pendingHandle.notifyListener();
            }
        }

    }
}

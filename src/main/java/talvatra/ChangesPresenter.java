/*
 * Connects the selected project's file table and preview panel to refresh events and keeps the
 * window title in step with them. A PresenterListener is registered on the project list in the
 * constructor and removed again by dispose. Change events arriving through handleEvent are checked
 * against the session's current event, applied on the table's SWT thread and then forwarded to
 * every registered MenuEventListener. The last accepted ProjectState is kept in current, and
 * updateTitle reads it back through describeCurrent to add a branch location between the project
 * name and the license description.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.SwtThreads;
import com.miratra.app.gui.SwtUtils;

final class ChangesPresenter implements RefreshListener11, RefreshSource, ListenerRegistry {
    private final ViewFrame frame;
    private final ProjectSelection selection;
    private final FileTableController busy;
    private final SelectionViewModel settings;
    private final ChangesPreviewPanel sync;
    private final ProjectList events;
    private final PathMatcher resolver;
    private final PresenterListener presenterListener;
    private final License modelSource;
    private final ActionContext session;
    /**
     * Holds the MenuEventListeners added through onAdded; it is changed only on the SWT thread,
     * and each dispatch iterates over a copy of it.
     */
    private final List listeners;
    /**
     * Holds the last ProjectState accepted by handleEvent(ProjectState). A null event resets it to
     * null. It is compared with incoming events to decide on focus and is read by describeCurrent
     * for the title.
     */
    private ProjectState current;

    public ChangesPresenter(ViewFrame frame, ProjectSelection selection, FileTableController busy, SelectionViewModel settings, ChangesPreviewPanel sync, PathMatcher resolver, ProjectList events, License modelSource, ActionContext session) {
        this.listeners = new ArrayList();
        // Only the resolver and the license are null-checked; every other argument is stored as
        // given.
        if (resolver == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"5"}));
        } else if (modelSource == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"7"}));
        } else {
            this.frame = frame;
            this.selection = selection;
            this.busy = busy;
            this.settings = settings;
            this.sync = sync;
            this.events = events;
            this.resolver = resolver;
            this.modelSource = modelSource;
            this.session = session;
            this.presenterListener = new PresenterListener(this, selection, busy);
            // The listener stays registered on the project list until dispose is called.
            events.addListener(this.presenterListener);
        }
    }

    @Override
    public String getName() {
        Project project = this.selection.getProject();
        return project != null ? project.getName() : null;
    }

    @Override
    public FilterList getLocation() {
        // The single-element array lets the anonymous Runnable write a result back, since it can
        // only capture effectively final locals. It starts as an empty FilterList, so a value is
        // returned even if the runnable leaves it unchanged.
        final FilterList[] result = new FilterList[]{new FilterList(Collections.emptyList())};
        SwtThreads.runSync(new Runnable() {
            public void run() {
                result[0] = ChangesPresenter.this.busy.getSelectedActions();
            }
        }, this.busy.getTable());
        return result[0];
    }

    @Override
    public void handleEvent(final ProjectState p) {
        // A null event only clears current, and no listener hears of it; the title below is still
        // rebuilt, now without a branch part.
        if (p == null) {
            this.current = null;
        } else {
            SwtThreads.runSync(new Runnable() {
                public void run() {
                    // An event that is no longer the session's current change event is stale and
                    // is dropped: no refresh, no focus change, no dispatch.
                    if (ChangesPresenter.this.session.getChangeEvent() == p) {
                        ChangesPresenter.this.settings.refreshState();
                        // Focus moves to the table only when the state actually changes. On Linux
                        // it also requires the frame's shell to be the active one.
                        if (ChangesPresenter.this.current != p && (!SystemInfo.isLinux() || SwtUtils.isActiveShell(ChangesPresenter.this.frame.getShell()))) {
                            ChangesPresenter.this.busy.getTable().focus();
                        }

                        ChangesPresenter.this.current = p;
                        // Listeners are dispatched from a copy, so a listener that adds or removes
                        // listeners during the call cannot disturb the loop.
                        ArrayList copy = new ArrayList(ChangesPresenter.this.listeners);

                        for (Object o : copy) {
                            MenuEventListener listener = (MenuEventListener) o;
                            listener.handleEvent(p);
                        }

                    }
                }
            }, this.busy.getTable());
        }
        // The title is refreshed once current has changed, so it describes this event.
        this.updateTitle();
    }

    @Override
    public void handleEvent(final ProjectState p, final RefreshPhase phase) {
        SwtThreads.runSync(new Runnable() {
            public void run() {
                // Unlike the single-argument overload, this one does no stale check. Only the
                // LOCAL phase scrolls the preview to its first change, and this happens before the
                // listeners are called.
                if (phase == RefreshPhase.LOCAL) {
                    ChangesPresenter.this.sync.scrollTo(SelectMode.TO_FIRST_CHANGE);
                }

                ArrayList copy = new ArrayList(ChangesPresenter.this.listeners);
                Iterator iterator = copy.iterator();

                while (iterator.hasNext()) {
                    MenuEventListener listener = (MenuEventListener)iterator.next();
                    listener.handleEvent(p, phase);
                }

            }
        }, this.sync);
    }

    @Override
    public Expirable getInfo() {
        return this.modelSource;
    }

    @Override
    public void onAdded(MenuEventListener listener) {
        // This asserts the SWT thread, the same thread the dispatch runnables use to copy the
        // list.
        SwtThreads.checkSwtThread();
        this.listeners.add(listener);
    }

    @Override
    public void onRemoved(MenuEventListener listener) {
        SwtThreads.checkSwtThread();
        this.listeners.remove(listener);
    }

    public void dispose() {
        this.events.removeListener(this.presenterListener);
    }

    public void updateTitle() {
        Project project = this.selection.getProject();
        StringBuilder builder = new StringBuilder();
        // For example, with project "core" and no branch part the title becomes "core - " followed
        // by the license description. With no project at all, only the license description
        // remains.
        if (project != null) {
            builder.append(project.getName());
            builder.append(" - ");
            String location = this.describeCurrent();
            if (location != null) {
                builder.append(location);
                builder.append(" - ");
            }
        }

        builder.append(LicenseTitles.describe(this.modelSource));
        final String title = builder.toString();
        // The text is built on the calling thread but set asynchronously on the frame's thread, so
        // the title may not yet have changed when this returns.
        SwtThreads.runAsync(new Runnable() {
            public void run() {
                ChangesPresenter.this.frame.setTitle(title);
            }
        }, this.frame);
    }

    private String describeCurrent() {
        // Each missing link in the chain yields null: no current state, no drive list, no items,
        // no URL, no layout, or no matcher.
        if (this.current == null) {
            return null;
        } else {
            DriveApplicabilityList selection = this.current.getDriveList();
            if (selection == null) {
                return null;
            } else {
                List items = selection.getItems();
                if (items.size() < 1) {
                    return null;
                } else {
                    Iterator iterator = items.iterator();
                    // Only the first item of the drive list is looked at; any further items do not
                    // affect the title.
                    DriveApplicability item = (DriveApplicability)iterator.next();
                    RepoUrl url = item.getUrl();
                    if (url == null) {
                        return null;
                    } else {
                        TagBranchLayout layout = this.resolver.findLayout(url, true);
                        if (layout == null) {
                            return null;
                        } else {
                            BranchLayout matcher = layout.getMatcher();
                            if (matcher == null) {
                                return null;
                            } else {
                                BranchLocation location = matcher.locate(url);
                                // A location of kind TRUNK, like a null location, gives null, so
                                // the title shows no branch part for trunk.
                                return location != null && location.getKind() != BranchKind.TRUNK ? BranchLocation.describeLocation(location) : null;
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Holds a filter text in a SelectionState3 and applies it through a ThrottledTask, either on its
 * own schedule or at once through runNow. Changes of the FindConfiguration context or of derived
 * state go to the registered ContextListeners through fireChanged, and a SelectionModel keeps
 * items that subclasses supply. bind fills a context menu from the context's patterns, the regex
 * toggle, the next and previous pattern actions and an optional ItemListener. setActive passes the
 * enabled state to the selection state and to the last Action2 made by createBinding.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.app.gui.ContextListener;
import com.miratra.app.gui.DisposeAware;
import com.miratra.app.gui.MenuBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BasePanel implements DisposeAware {
    /**
     * Raw list of ContextListener; fireChanged casts each element, so only ContextListener objects
     * may be added.
     */
    private final List listeners = new ArrayList();
    private final SelectionModel validators = new SelectionModel();
    private final ItemListener parent;
    final SelectionState3 setting;
    private final NextPatternAction valueHandler;
    private final PreviousPatternAction stateHandler;
    private final RegexToggleAction presence;
    final ThrottledTask scheduler;
    /**
     * Holds only the Action2 from the latest createBinding call; earlier ones no longer get
     * updates from applyEnabledState.
     */
    private Action2 helper;
    FindConfiguration context;
    boolean enabled = true;

    public abstract void refresh(boolean clearCaches);

    protected BasePanel(@NotNull SelectionState3 selectionState, @Nullable ItemListener contextMenuCreator) {
        if (selectionState == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        this.setting = selectionState;
        this.parent = contextMenuCreator;
        this.scheduler = new ApplyFilterAction(this, 200, true, this);
        selectionState.addListener(new FilterResetListener(this));
        this.valueHandler = new NextPatternAction(this, selectionState);
        this.stateHandler = new PreviousPatternAction(this, selectionState);
        this.presence = new RegexToggleAction(this);
        selectionState.addListener(new SelectionChangeHandler(this));
    }

    public final void refresh() {
        refresh(false);
    }

    public final String getValue() {
        return setting.getText();
    }

    /**
     * Sets the text and applies it at once through runNow instead of waiting for the scheduled
     * run.
     */
    final void setValue(String selectionState) {
        setting.setText(selectionState);
        scheduler.runNow();
    }

    protected final boolean isPresent() {
        return presence.isRegexEnabled();
    }

    public final FindConfiguration getContext() {
        return context;
    }

    /**
     * resetState runs first; the text is cleared only if there is any, so no text change is issued
     * when it is already null, and runNow applies the result in every case.
     */
    public final void reset() {
        setting.resetState();
        if (setting.getText() != null) {
            setting.setText((String) null);
        }
        scheduler.runNow();
    }

    final void addChangeListener(ContextListener listener) {
        listeners.add(listener);
    }

    final void onChanged() {
        fireChanged();
    }

    public final List getValidators() {
        return validators.getItems();
    }

    /**
     * Returns early on an unchanged value, so the selection state and the binding are touched only
     * on a real change.
     */
    public final void setActive(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        applyEnabledState();
    }

    /**
     * Each call makes a new CheckedAction, replaces the stored helper and updates it once, so it
     * shows the current state before it is returned.
     */
    public final Action2 createBinding() {
        this.helper = new CheckedAction(this);
        helper.update();
        return helper;
    }

    /**
     * A new context clears the filter text and notifies listeners, but does not run the scheduler.
     */
    public final void setContext(FindConfiguration cfg) {
        this.context = cfg;
        setting.setText((String) null);
        fireChanged();
    }

    public final void addValidator(talvatra.SelectionModelListener listener) {
        validators.addListener(listener);
    }

    protected final void addValidators(List list) {
        validators.setItems(list);
    }

    private void applyEnabledState() {
        setting.setEnabled(enabled);
        if (helper != null) {
            helper.update();
        }
    }

    /**
     * Passes the current context, which may be null, to every listener in registration order.
     */
    final void fireChanged() {
        for (Iterator iter = listeners.iterator(); iter.hasNext(); ) {
            ((ContextListener) iter.next()).contextChanged(context);
        }
    }

    /**
     * Menu order: one SelectPatternAction per context pattern, a separator, the regex toggle,
     * then, with a context, a second separator and the next and previous actions, and last
     * whatever the ItemListener adds. With a null context only the toggle and the ItemListener's
     * items appear.
     */
    void bind(MenuBuilder menu) {
        if (context != null) {
            for (Iterator iter = context.getPatterns().iterator(); iter.hasNext(); ) {
                menu.addItem(new SelectPatternAction(this, ((String) iter.next())));
            }
        }
        menu.updateSeparatorState();
        menu.addItem(presence);
        if (context != null) {
            menu.updateSeparatorState();
            menu.addItem(valueHandler);
            menu.addItem(stateHandler);
        }
        if (parent != null) {
            parent.fill(menu);
        }
    }
}

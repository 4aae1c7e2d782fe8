package talvatra;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.app.gui.SwtUtils;

/**
 * An Editor represents a UI component containing an editor widget and possibly more.
 * The editor widget must be accessible through {@link #getEditorControl()}.
 * An editor must have a change notifier which notifies the listeners about value changes and must also have an enabled flag.
 */
@SuppressWarnings("Convert2Diamond")
public abstract class Editor {
    /**
     * Each editor owns its notifier; fireChange goes through it so that listeners are reached via
     * its unlock action.
     */
    private final LockCounter changeNotifier = new EditorChangeNotifier(this);
    private boolean enabled = true;
    /**
     * Stays null until the first listener is added; EditorChangeNotifier reads it directly and treats
     * null as no listeners.
     */
    Collection listeners;

    public abstract Control getControl();

    public abstract Control getEditorControl();

    /**
     * Returns the editor associated to the given control.
     *
     * @param c the control, must not be null
     * @return the found editor, or null if none is associated
     */
    @Nullable
    public static Editor getEditor(@NotNull final Control c) {
        // Returns null when the control holds no data or data of another type under this key.
        final Object value = c.getData("miratra.editor");
        return value instanceof Editor ? (Editor) value : null;
    }

    /**
     * Sets the editor to be associated to the control.
     *
     * @param e the editor
     * @param c the control, must not be null
     */
    public static void setEditor(@NotNull final Editor e, @NotNull final Control c) {
        c.setData("miratra.editor", e);
    }

    /**
     * Returns the identifier associated to the editor control or null if no identifier is set.
     *
     * @param c the editor, must not be null
     * @return the identifier, or null
     */
    @Nullable
    public static String getEditorId(@NotNull final Editor c) {
        // The id is stored on the editor control, so it applies only once that control exists.
        final Object value = c.getEditorControl().getData("miratra.editor.id");
        return value instanceof String ? (String) value : null;
    }

    /**
     * Sets the identifier to be associated to the editor control.
     * Identifiers are arbitrary values.
     *
     * @param widget     the editor, must not be null
     * @param identifier the identifier must not be null
     */
    public static void setEditorId(@NotNull final Editor widget, @NotNull final String identifier) {
        widget.getEditorControl().setData("miratra.editor.id", identifier);
    }

    protected Editor() {
    }

    public final boolean isEnabled() {
        return this.enabled;
    }


    public LockCounter getChangeNotifier() {
        return this.changeNotifier;
    }

    /**
     * This method should attempt to set the widget which most needs a keyboard focus.
     * It is called from {@link #requestFocus()}.
     *
     * @return true if the focus could be set, false otherwise
     */
    protected boolean tryFocus() {
        getEditorControl();
        return false;
    }

    /**
     * Adds rather than replaces. A null listener is ignored; adding the same listener twice trips
     * an assertion.
     */
    public final void setChangeListener(@Nullable final EditorValueListener listener) {
        if (listener == null) {
            return;
        }

        if (this.listeners == null) {
            this.listeners = new ArrayList();
        } else {
            Log2.assertTrue(!this.listeners.contains(listener));
        }

        this.listeners.add(listener);
    }

    public void onShow() {
    }

    public boolean isModified() {
        return false;
    }

    /**
     * Sets the visibility of the outer control, if there is one, and of the editor control.
     *
     * @param visible the new visible state
     */
    public void setVisibleAll(final boolean visible) {
        final Control mainComposite = getControl();
        if (mainComposite != null) {
            mainComposite.setVisible(visible);
        }

        getEditorControl().setVisible(visible);

    }

    /**
     * Only a real change of state calls onEnabledChanged, so setting the same value twice notifies
     * once.
     */
    public void setEnabled2(final boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }

        this.enabled = enabled;
        onEnabledChanged();
    }

    protected abstract void onEnabledChanged();

    public abstract void setValue(MnemonicBuilder value);

    // The callers use several names for enabling, focusing, adding a change listener and adding the
    // mnemonic controls; each is one of the methods above.

    public void setEnabled(final boolean enabled) {
        setEnabled2(enabled);
    }

    public void setFocus() {
        requestFocus();
    }

    public void addListener(@Nullable final EditorValueListener listener) {
        setChangeListener(listener);
    }

    public void addEditorListener(@Nullable final EditorValueListener listener) {
        setChangeListener(listener);
    }

    public void prepare(final MnemonicBuilder mnemonics) {
        setValue(mnemonics);
    }

    public void registerMnemonics(final MnemonicBuilder mnemonics) {
        setValue(mnemonics);
    }

    public void registerMnemonic(final MnemonicBuilder mnemonics) {
        setValue(mnemonics);
    }

    public void configureMnemonics(final MnemonicBuilder mnemonics) {
        setValue(mnemonics);
    }

    public void assignMnemonics(final MnemonicBuilder mnemonics) {
        setValue(mnemonics);
    }

    public void applyMnemonics(final MnemonicBuilder mnemonics) {
        setValue(mnemonics);
    }

    public void setMnemonics(final MnemonicBuilder mnemonics) {
        setValue(mnemonics);
    }

    public void attachTo(final MnemonicBuilder mnemonics) {
        setValue(mnemonics);
    }

    public void applyStyle(final MnemonicBuilder mnemonics) {
        setValue(mnemonics);
    }

    public void register(final MnemonicBuilder mnemonics) {
        setValue(mnemonics);
    }

    public void requestFocus() {
        if (tryFocus()) {
            return;
        }

        SwtUtils.focusFirstFocusable(getEditorControl());
    }

    protected void fireChange() {
        // Listeners run from the notifier's unlock action, not directly here.
        this.changeNotifier.tryRelease();
    }
}

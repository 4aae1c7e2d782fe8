/*
 * Snapshots the values of a dialog's editors into a map and writes them back later, matching
 * editors by a string key. save and restore each walk the shell's control tree breadth first. A
 * control that has an Editor is handled and its children are not visited, while other composites
 * are queued. Only CheckBoxField, ButtonBinding, TextInput, ComboInput and ChoiceGroup editors
 * carry values, and keyOf decides which editors can be matched at all. Values stay until the next
 * save or clear, so restore can run several times in between.
 */
package talvatra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Stores/restores state of editors in controls.
 */
public class ControlStateStore {

    private static final Logger2 LOG = Loggers.getLogger("q.dialog");

    /**
     * Maps each key from keyOf to the value read from that editor; it uses raw types, so every
     * value is an Object.
     */
    private final Map values = new HashMap();

    public void save(BaseDialog dialog) {
        // Each save starts from an empty map, so keys of editors no longer present do not linger.
        values.clear();

        List queue = new ArrayList();
        queue.add(dialog.getShell());

        while (!queue.isEmpty()) {
            // Taking index 0 of the queue makes the walk breadth first, starting at the shell.
            Composite composite = (Composite) queue.remove(0);
            Control[] children = composite.getChildren();
            for (Control child : children) {
                Editor editor = Editor.getEditor(child);
                // Editors are leaves: a control with an Editor is stored but its children are not
                // searched.
                if (editor != null) {
                    store(editor);
                } else if (child instanceof Composite) {
                    queue.add((Composite) child);
                }
            }
        }
    }

    public void restore(BaseDialog dialog) {
        List queue = new ArrayList();
        queue.add(dialog.getShell());

        while (!queue.isEmpty()) {
            Composite composite = (Composite) queue.remove(0);
            Control[] children = composite.getChildren();
            for (Control child : children) {
                Editor editor = Editor.getEditor(child);
                if (editor != null) {
                    restoreControl(editor);
                } else if (child instanceof Composite) {
                    queue.add((Composite) child);
                }
            }
        }
    }

    /**
     * After clear, restore changes no editor because no key has a value.
     */
    public void clear() {
        values.clear();
    }

    private void store(Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        final String key = keyOf(editor);
        if (key == null) {
            return;
        }

        // On duplicate keys, the first editor met in the walk keeps its value and later ones are
        // only logged.
        if (values.containsKey(key)) {
            LOG.warn("Key '" + key + "' already known.");
            return;
        }

        // The branch order decides what is stored for an editor of several of these types; editors
        // of none of them are skipped.
        if (editor instanceof CheckBoxField) {
            final CheckBoxField field = (CheckBoxField) editor;
            values.put(key, field.isSelected());
        } else if (editor instanceof ButtonBinding) {
            final ButtonBinding field = (ButtonBinding) editor;
            values.put(key, field.getValue());
        } else if (editor instanceof TextInput) {
            final TextInput field = (TextInput) editor;
            // getValueOrEmpty stores a text field as a String, which the instanceof String check
            // in restore relies on.
            values.put(key, field.getValueOrEmpty());
        } else if (editor instanceof ComboInput) {
            final ComboInput field = (ComboInput) editor;
            values.put(key, field.getRawValue());
        } else if (editor instanceof ChoiceGroup) {
            final ChoiceGroup field = (ChoiceGroup) editor;
            values.put(key, field.getValue());
        }
    }

    private void restoreControl(Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        final String key = keyOf(editor);
        if (key == null) {
            return;
        }

        final Object value = values.get(key);
        // A key with no saved value leaves the editor as it is.
        if (value == null) {
            return;
        }

        if (editor instanceof CheckBoxField) {
            final CheckBoxField field = (CheckBoxField) editor;
            field.setSelected(Boolean.TRUE.equals(value));
        } else if (editor instanceof ButtonBinding) {
            final ButtonBinding field = (ButtonBinding) editor;
            // A button is applied only when its stored value is TRUE; any other value does
            // nothing.
            if (Boolean.TRUE.equals(value)) {
                field.apply();
            }
        } else if (editor instanceof TextInput) {
            final TextInput field = (TextInput) editor;
            if (value instanceof String) {
                field.setValue((String) value);
            }
        } else if (editor instanceof ComboInput) {
            final ComboInput field = (ComboInput) editor;
            // A combo text is restored only if it is still one of the combo's items, so text from
            // an earlier item list is dropped.
            if (field.getItems().contains(value)) {
                field.setText((String) value);
            }
        } else if (editor instanceof ChoiceGroup) {
            final ChoiceGroup field = (ChoiceGroup) editor;
            // A choice is likewise restored only while it is still among the group's values.
            if (field.getValues().contains(value)) {
                field.setValue(value);
            }
        }
    }

    /**
     * Returns the key shared by save and restore, or null when the editor cannot be identified. An
     * explicit key from LabeledEditor.findKey wins over any title or label.
     */
    private String keyOf(Editor editor) {
        if (editor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // An editor id from Editor.getEditorId takes precedence; only without one is a title,
        // button key or label text used.
        final String fieldKey = Editor.getEditorId(editor);
        if (fieldKey != null) {
            return fieldKey;
        }

        final String key;
        if (editor instanceof CheckBoxField) {
            key = ((CheckBoxField) editor).getTitle();
        } else if (editor instanceof ButtonBinding) {
            key = ((ButtonBinding) editor).getKey();
        } else if (editor instanceof LabeledEditor) {
            key = ((LabeledEditor) editor).getLabelText();
        } else {
            return null;
        }

        // Whatever StringUtils.trimToNull returns is the key; a null result keeps the editor out
        // of both save and restore.
        return StringUtils.trimToNull(key);
    }

}

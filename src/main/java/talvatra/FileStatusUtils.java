/*
 * Static helpers that show and tidy a policy's password state in form fields and status text.
 * Whether a policy counts as locked decides if its password is shown as a placeholder or the field
 * is cleared.
 */
package talvatra;

import com.miratra.app.gui.SwtThreads;

public class FileStatusUtils {
    public static String getStatusText(PlaceholderTextField formField) {
        return formField.getTrimmedValue();
    }

    public static void applyStatus(PlaceholderTextField formField, MasterPasswordPolicy masterPasswordPolicy) {
        // An unlocked policy empties the field; a locked one shows its password as placeholder and
        // leaves any typed value.
        if (!masterPasswordPolicy.isLocked()) {
            formField.setValue((String) null);
            return;
        }
        formField.setPlaceholder(masterPasswordPolicy.getPassword());
    }

    /**
     * Unlocked gives "Unknown", locked but not enabled gives "Known", locked and enabled gives
     * "Stored".
     */
    public static String describeStatus(MasterPasswordPolicy masterPasswordPolicy) {
        if (!masterPasswordPolicy.isLocked()) {
            return "Unknown";
        }
        if (!masterPasswordPolicy.isEnabled()) {
            return "Known";
        }
        return "Stored";
    }

    public static void refreshIfNeeded(MasterPasswordPolicy masterPasswordPolicy, boolean bl) {
        // Must be called off the SWT thread.
        SwtThreads.checkNotSwtThread();
        // Null and unlocked policies are left alone, as are locked ones when bl is false.
        if (masterPasswordPolicy != null && masterPasswordPolicy.isLocked()) {
            if (!bl) {
                return;
            }
            // An empty password is replaced by null, so later checks see no password rather than
            // an empty one.
            if (StringUtils.isEmpty(masterPasswordPolicy.getPassword())) {
                masterPasswordPolicy.setPassword(null);
            }
        }
    }
}

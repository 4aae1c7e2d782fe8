package talvatra;

/**
 * Subtype for settings rejected as invalid.
 */
public class InvalidSettingException extends SettingException {
}

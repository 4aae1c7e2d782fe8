package talvatra;

/**
 * Raised when a setting is missing or cannot be parsed.
 */
public class SettingException extends Exception {
   public SettingException() {
   }

   public SettingException(Exception cause) {
      super(cause);
   }
}

/*
 * Supplies a settings model together with a DateFormatProvider returned as its layout.
 */
package talvatra;

  public interface FormatSource {
    SettingsModel getModel();

    DateFormatProvider getLayout();
  }

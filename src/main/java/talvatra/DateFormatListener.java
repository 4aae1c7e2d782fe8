/*
 * Callback for a newly chosen date format; null means none is valid.
 */
package talvatra;

import java.text.DateFormat;

  public interface DateFormatListener {
    void onFormatChanged(DateFormat dateFormat);
  }

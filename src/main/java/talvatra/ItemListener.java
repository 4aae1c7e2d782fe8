/*
 * Callback that adds entries to a menu through the given builder.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;

public interface ItemListener {

  void fill(MenuBuilder builder);

}

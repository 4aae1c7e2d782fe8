/*
 * An action listener that ends the JVM with status -1 whenever it fires, ignoring the event.
 */
package talvatra;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitListener
  implements ActionListener
{
  final ErrorReportingLogger reporter;

  ExitListener(ErrorReportingLogger owner)
  {
    this.reporter = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    System.exit(-1);
  }
}

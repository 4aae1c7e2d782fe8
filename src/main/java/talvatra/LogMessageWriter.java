/*
 * Adapts the text receiver callbacks to an action builder: plain text is appended as is, and text
 * with a tooltip is appended together with that tooltip.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

class LogMessageWriter implements TextReceiver {
  final ActionBuilder target;
  final LogMessageColumn owner;

  LogMessageWriter(LogMessageColumn owner, ActionBuilder target) {
    this.owner = owner;
    this.target = target;
  }

  @Override
  public void acceptLine(String text) {
    this.target.append(text);
  }

  @Override
  public void acceptPair(String text, String tooltip) {
    this.target.appendWithTooltip(text, tooltip);
  }
}

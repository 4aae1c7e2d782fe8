/*
 * Uncommittable item for the Subversion composed/decomposed Unicode issue, whose description adds
 * a link with that title to the builder.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;

final class UnicodeIssueHandler extends UncommittableItem {

  UnicodeIssueHandler(final ChangeTarget target, final NodeStatus2 status) {
    super(target, status);
  }

  @Override
  public void describe(final ActionBuilder builder) {
    builder.addLink("Subversion composed/decomposed unicode issue", "http://www.vendor.example/blog/?p=4097");
  }
}

/*
 * Interface that takes a RepositoryTarget and, per revision number, reports presence and supplies
 * an SWT Image.
 */
package talvatra;

import org.eclipse.swt.graphics.Image;

public interface RevisionLookup {
  void setRevision(RepositoryTarget target);

  boolean hasRevision(long revision);

  Image getRevisionImage(long revision);
}

/*
 * Contract for one page of the tree dialog: addPage creates its control, lets it register
 * mnemonics, and files it under its title.
 */
package talvatra;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface PageContent {
    Control createControl(final Composite p0);

    void prepare(final MnemonicBuilder p0);

    String getTitle();
}

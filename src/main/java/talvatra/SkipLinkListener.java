/*
 * Handles a click on the skip link by opening a timed confirmation dialog. Its SkipConfirmAction
 * callback reads this listener's page and link, and on affirm refreshes the options and hides the
 * link.
 */
package talvatra;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

class SkipLinkListener extends SelectionAdapter {
    final Link link;
    final SkipPromptPage page;

    SkipLinkListener(SkipPromptPage page, Link link) {
        this.page = page;
        this.link = link;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        new TimedConfirmDialog("Skip Configuration Page",
                "Do you want to skip the configuration page for future commits?",
                "You can select to display this page again later in the Preferences.",
                "Skip",
                false,
                null,
                page.handler).setCallback(new SkipConfirmAction(this));
    }
}

/*
 * Action shown with the given text that, when executed, hands its stored URL to
 * CommandLauncher.open.
 */
package talvatra;

class BrowseAction extends Action2 {
    final String url;
    final DefaultLinkHandler owner;

    BrowseAction(DefaultLinkHandler owner, String text_, String url_) {
        super(text_);
        this.owner = owner;
        this.url = url_;
    }

    @Override
    protected void execute() {
        CommandLauncher.open(this.url);
    }
}

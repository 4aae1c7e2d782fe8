/*
 * Updates the status bar's refresh indicator. A positive delta defaults the selection text to
 * "Refreshing...", starts the animation timer and shows the text. Zero or a negative delta stops
 * the timer and resets the label to no text and the empty icon.
 */
package talvatra;

class RefreshRunnable implements Runnable
{
    final StatusBar statusBar;

    final int delta;

    RefreshRunnable(final StatusBar statusBar, final int delta)
    {
        this.statusBar = statusBar;
        this.delta = delta;
    }

    public void run()
    {
        if (this.delta > 0)
        {
            synchronized (this)
            {
                if (this.statusBar.selectionText == null)
                {
                    this.statusBar.selectionText = "Refreshing...";
                }
                // Without a timer, the method returns before the label text or tooltip is changed.
                if (this.statusBar.delayedUpdate == null)
                {
                    return;
                }
                this.statusBar.delayedUpdate.start();
            }
            this.statusBar.refreshLabel.setText(this.statusBar.selectionText);
            this.statusBar.refreshLabel.setTooltip((String)null);
        }
        else
        {
            synchronized (this)
            {
                if (this.statusBar.delayedUpdate != null)
                {
                    this.statusBar.delayedUpdate.stop();
                }
            }
            this.statusBar.refreshLabel.setText((String)null);
            this.statusBar.refreshLabel.setImage(Icons3.getRefreshing13Empty());
        }
    }
}

/*
 * Lets CommitHandler's tag warning dialog resume a CommitEdtCallback: running it calls commitNow
 * with the displayer captured at creation.
 */
package talvatra;

class CommitEdtTask extends AbstractRunnable {


    final CommitEdtCallback callback;
    final DialogDisplayer context;

    CommitEdtTask(final CommitEdtCallback callback,
                  final DialogDisplayer context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void run() {
        this.callback.commitNow(this.context);
    }
}

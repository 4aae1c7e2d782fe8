/*
 * Menu action whose execution does nothing, used as the cancel entry of the drop popup.
 */
package talvatra;

class NoOpItem extends Action2 {

    final FileDropHandler handler;

    NoOpItem(FileDropHandler handler) {
        this.handler = handler;
    }

    @Override
    protected void execute() {
    }

}

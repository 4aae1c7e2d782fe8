/*
 * Receives a value chosen for insertion and adds it at the stored index unless the list already
 * contains it, then selects it in either case. For example, inserting d at index 2 into [a, b, c]
 * gives [a, b, d, c].
 */
package talvatra;

class InsertConsumer
implements ValueCallback {
    final ObservableList list;
    final int index;
    final RemoveItemCommand insertAction;

    InsertConsumer(RemoveItemCommand insertAction, ObservableList list, int n) {
        this.insertAction = insertAction;
        this.list = list;
        this.index = n;
    }

    @Override
    public void consume(Object object) {
        if (object == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (this.list.indexOf(object) < 0) {
            this.list.add(this.index, object);
        }
        this.insertAction.getOwnerModel().selectObject(object);
    }
}

/*
 * Receives the loaded item and inserts it at the stored index only if the list does not already
 * contain it. It then selects the item in the owner's model in either case.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class InsertItemConsumer implements ValueCallback {
	final InsertItemCommand owner;
	final ItemProvider list;
	final int index;

	InsertItemConsumer(InsertItemCommand owner, ItemProvider list, int index) {
		this.owner = owner;
		this.list = list;
		this.index = index;
	}

	@Override
	public void consume(@NotNull Object added) {
		if (list.getItems().indexOf(added) < 0) {
			list.getItems().add(index, added);
		}

		owner.getOwnerModel().selectObject(added);
	}
}

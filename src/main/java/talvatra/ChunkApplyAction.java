/*
 * Menu action that passes its chunk and its owner's forward flag to the owner's change queue; when
 * built without a chunk it does nothing.
 */
package talvatra;

class ChunkApplyAction extends Action2 {
  final ChunkTextReplacer chunk;
  final ChunkActionBase owner;

  ChunkApplyAction(ChunkActionBase owner, String menuLabel, ChunkTextReplacer chunk) {
    super(menuLabel);
    this.owner = owner;
    this.chunk = chunk;
  }

  @Override
  protected void perform() {
    if (chunk == null) {
      return;
    }
    owner.getChangeQueue().apply(owner.forward, chunk);
  }
}

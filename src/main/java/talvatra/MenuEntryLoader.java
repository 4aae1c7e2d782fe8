/*
 * Visitor callback that wraps each reported name and ActionId in an AvailableActionEntry,
 * appending it to the panel's entries and indexing it by ActionId.
 */
package talvatra;

class MenuEntryLoader extends PathBuilder
{
  final MenuStructurePanel owner;

  MenuEntryLoader(MenuStructurePanel owner, NameResolver resolver)
  {
    super(resolver);
    this.owner = owner;
  }

  @Override
  protected void report(String name, ActionId actionId)
  {
    AvailableActionEntry entry = new AvailableActionEntry(name, actionId);
    owner.entries.add(entry);
    owner.entriesByKey.put(actionId, entry);
  }
}

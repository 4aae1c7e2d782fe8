/*
 * Immutable record of one registered command: the Command plus its id, display label and group
 * label, which CommandRegistry writes into menu lines.
 */
package talvatra;

final class CommandEntry
{
  private final Command command;
  private final String label;
  private final String group;
  private final String id;

  public CommandEntry(Command command, String id, String label, String group)
  {
    this.command = command;
    this.id = id;
    this.label = label;
    this.group = group;
  }

  public String getId()
  {
    return id;
  }

  public Command getCommand()
  {
    return command;
  }

  public String getLabel()
  {
    return label;
  }

  public String getGroup()
  {
    return group;
  }
}

/*
 * Contract for filing change records and loose items into a ChangeGroup under a label.
 */
package talvatra;

public interface ChangeRecorder2 {

    String getLabel();

    void recordChange(ChangeGroup group, ChangeRecord record);

    void recordItem(ChangeGroup group, ChangeAction3 action, ChangeTarget target, String message, ChangeScope scope);
}

package talvatra;

public abstract class AbstractSelectionModel {
}

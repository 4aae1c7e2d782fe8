package talvatra;

public abstract class AbstractNodeFilterBase {
}

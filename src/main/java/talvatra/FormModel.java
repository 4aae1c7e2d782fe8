package talvatra;

public class FormModel {
}

package talvatra;

public class LayoutHelper extends FormBuilder {
}

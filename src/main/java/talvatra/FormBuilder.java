package talvatra;

public class FormBuilder {
}

package talvatra;

public class ThemeChooser {
}

package talvatra;

public class SpellCheckSettings {
}

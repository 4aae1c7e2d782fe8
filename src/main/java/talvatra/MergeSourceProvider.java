/*
 * DiffViewHost that also exposes a ColorProvider through getSource.
 */
package talvatra;

public interface MergeSourceProvider extends DiffViewHost {

  ColorProvider getSource();
}

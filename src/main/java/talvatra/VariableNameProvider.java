/*
 * Names a variable by its localized text; the Object overload casts, so any other type throws
 * ClassCastException.
 */
package talvatra;

final class VariableNameProvider implements NameProvider {
  public String getName(final LabeledOption variable) {
    return variable.getLocalizedText();
  }

  @Override
  public String getName(final Object arg) {
    return getName((LabeledOption)arg);
  }
}

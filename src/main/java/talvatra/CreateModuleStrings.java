/*
 * Supplies the create-module title, with an ellipsis added by DialogMessages; the private
 * constructor prevents instances.
 */
package talvatra;

/**
 * Texts of the action that creates a new module (project) in a repository.
 */
public final class CreateModuleStrings {

  private CreateModuleStrings() {
  }

  public static String getTitle() {
    return DialogMessages.withEllipsis("Create Module");
  }
}

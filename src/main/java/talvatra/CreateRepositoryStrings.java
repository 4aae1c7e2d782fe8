/*
 * Supplies the create-repository title, with an ellipsis added by DialogMessages; the private
 * constructor prevents instances.
 */
package talvatra;

/**
 * Texts of the action that creates a new local repository.
 */
public final class CreateRepositoryStrings {

  private CreateRepositoryStrings() {
  }

  public static String getTitle() {
    return DialogMessages.withEllipsis("Create Repository");
  }
}

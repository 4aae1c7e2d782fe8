/*
 * Immutable pair of a survey's id and content location, both non-null; toString gives "id
 * (location)", so id s1 with location u gives "s1 (u)".
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * A survey announced by the update information: its id and the location of its content.
 */
final class SurveyEntry {
  @NotNull
  private final String id;
  @NotNull
  private final String location;

  SurveyEntry(@NotNull String id, @NotNull String location) {
    this.id = id;
    this.location = location;
  }

  @NotNull
  public String getId() {
    return id;
  }

  /**
   * The URL of the survey's content.
   */
  @NotNull
  public String getLocation() {
    return location;
  }

  @Override
  public String toString() {
    return id + " (" + location + ")";
  }
}

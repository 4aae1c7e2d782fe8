/*
 * English texts for the licence setup wizard: page titles, the edition choice, the trial and
 * registered notices, and the messages for a failed licence request. Getters that take webServer
 * splice the given server name into the sentence. The set-up label and the edition choice text
 * include BuildInfo2.getVersion(), so they follow the build. getManualLicenseText reuses
 * getRegisteredEditionLabel, so renaming that option also changes the instruction that refers to
 * it.
 */
package talvatra;

final class LicenseWizardStrings {
  
  public static String getSetUpLabel() {
    return "Set Up " + BuildInfo2.getVersion();
  }
  
  public static String getExitLabel() {
    return "Exit";
  }
  
  /**
   * The trial length written here is also stated separately in getFreeEditionLabel, so both texts
   * need changing together. The newline keeps the two sentences on separate lines of the wrapped
   * label.
   */
  public static String getTrialNotice() {
    return "You can use the full-featured Professional edition free of charge for 31 days.\n" + 
            "Without registering, the feature set will automatically be switched to TalvaTra Foundation after that period.";
  }

  public static String getRegisteredNotice() {
    return "As a registered user of TalvaTra Professional or TalvaTra Enterprise please select the license file you have received by e-mail after purchase.";
  }

  public static String getFirstStepsTitle() {
    return "First Steps";
  }

  public static String getFirstStepsText() {
    return "To work with TalvaTra you will need an SVN repository. TalvaTra can assist you in creating a repository and getting the server to run.";
  }

  public static String getAssistanceOption() {
    return "I want assistance in setting up the repository";
  }

  public static String getExistingRepoOption() {
    return "My repositories are already set up";
  }

  public static String getLicenseTitle() {
    return "License";
  }
  
  public static String getManualLicenseText(String webServer) {
    return "Alternatively you can manually request a license from " + webServer + " and use this license file with '" + getRegisteredEditionLabel() + "'.";
  }
  
  public static String getOpenBrowserLabel() {
    return "Open Browser";
  }
  
  public static String getRequestFailedText(String webServer) {
    return "A problem has occurred while trying to request the license key from " + webServer + ".";
  }
  
  /**
   * The text is joined from two literals, and the first ends with a space so that the sentence
   * reads on across the join.
   */
  public static String getFirewallHint(String webServer) {
    return "Please make sure that no firewall is blocking the request and try again. If it still fails, please " +
        "try to manually request a license from " + webServer + ".";
  }
  
  public static String getRetryLabel() {
    return "Retry";
  }
  
  public static String getFoundationLabel() {
    return "Use Foundation Edition";
  }
  
  public static String getRequestingText(String webServer) {
    return "Requesting license key from " + webServer + ".";
  }

  public static String getProgramEditionTitle() {
    return "Program Edition";
  }
  
  public static String getEditionChoiceText() {
    return "Choose the " + BuildInfo2.getVersion() + " edition you want to use.";
  }

  public static String getFreeEditionLabel() {
    return "Free Professional edition, for 31 days";
  }
  
  public static String getRegisteredEditionLabel() {
    return "Registered Professional or Enterprise edition";
  }
  
  public static String getLicenseFileLabel() {
    return "License File";
  }

}

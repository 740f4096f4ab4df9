/*
 * Enum of setting keys, each carrying the string held in value. Several strings differ from the
 * constant name, for example MainGameEverStarted uses MainGameStarted, so stored entries match
 * value, not name().
 */
package app.ui.controls;

public enum SettingKey {
    MapZoom("MapZoom"),
    ProblemLoadingAutoSaveFile("ProblemLoadingAutoSaveFile"),
    MainGameEverStarted("MainGameStarted"),
    TextFontSize("TextFontSize"),
    TextFontSerifStyle("TextFontSerifStyle"),
    EndOfGameReached("EOGReached"),
    ShowQandA("ShowQandQ"),
    CommandCount("NumberOfCommands"),
    RemindMeLater("RemindMe"),
    NeverAskAgain("NeverAsk"),
    ExpertMode("ExpertMode"),
    UserPurchased("UserPurchased");

    public final String value;

    SettingKey(String value) {
        this.value = value;
    }
}

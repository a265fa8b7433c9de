/*
 * One-method contract for injecting members into an EndScreenSuggestionShortContent.
 */
package app.shortvideo.endscreen;

import dorvivio.phim.tv.ui.short_video.endscreen_suggestion.EndScreenSuggestionShortContent;

public interface EndScreenInjector {
    void inject(EndScreenSuggestionShortContent endScreenSuggestionShortContent);
}

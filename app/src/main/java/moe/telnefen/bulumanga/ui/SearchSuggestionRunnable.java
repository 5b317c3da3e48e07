/*
 * Parses the hint response body in SearchActivity's mode 1, posted to the UI thread by
 * SearchSuggestionCallback.
 */
package moe.telnefen.bulumanga.ui;

class SearchSuggestionRunnable implements Runnable {
    final SearchSuggestionCallback owner;
    final String html;

    SearchSuggestionRunnable(SearchSuggestionCallback owner, String html) {
        this.owner = owner;
        this.html = html;
    }

    @Override
    public void run() {
        owner.activity.parseResponse(html, 1);
    }
}

/*
 * Parses the search response body in SearchActivity's mode 2, posted to the UI thread by
 * SearchResultCallback.
 */
package moe.telnefen.bulumanga.ui;

class SearchResultRunnable implements Runnable {
    final SearchResultCallback owner;
    final String html;

    SearchResultRunnable(SearchResultCallback owner, String html) {
        this.owner = owner;
        this.html = html;
    }

    @Override
    public void run() {
        owner.activity.parseResponse(html, 2);
    }
}

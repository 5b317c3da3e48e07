/*
 * Parses the ranking response body in SearchActivity's mode 3, posted to the UI thread by
 * SearchRecommendCallback.
 */
package moe.telnefen.bulumanga.ui;

class SearchRecommendRunnable implements Runnable {
    final SearchRecommendCallback owner;
    final String html;

    SearchRecommendRunnable(SearchRecommendCallback owner, String html) {
        this.owner = owner;
        this.html = html;
    }

    @Override
    public void run() {
        owner.activity.parseResponse(html, 3);
    }
}

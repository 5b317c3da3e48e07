/*
 * Callback the banner adapter invokes once its first two banner images have loaded.
 */
package moe.telnefen.bulumanga.ui.adapter;

public interface BannerLoadCallback {
    void onLoadComplete();
}

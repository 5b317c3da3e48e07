/*
 * Binds DetailDownloadActivity's single toolbar field: bind finds the required view from source
 * and casts it, failing if the view is missing or of the wrong type, and unbind nulls the field.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class DetailDownloadActivity$$ViewBinder<T extends moe.telnefen.bulumanga.ui.DetailDownloadActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624043, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131624043, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}

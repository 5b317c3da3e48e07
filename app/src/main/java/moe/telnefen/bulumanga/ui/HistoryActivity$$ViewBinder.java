/*
 * Binds the toolbar of a HistoryActivity: bind finds the required R.id.toolbar view in source and
 * casts it into target.toolbar, and unbind sets it back to null.
 */
package moe.telnefen.bulumanga.ui;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import moe.telnefen.bulumanga.R;

public class HistoryActivity$$ViewBinder<T extends HistoryActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}

/*
 * Finds the fragment's RecyclerView in a source view on bind, stores it in recyclerList, and sets
 * the field back to null on unbind.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class DownloadFinishedFragment$$ViewBinder<T extends DownloadFinishedFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Throws instead of returning null if no view carries this id.
    view = finder.findRequiredView(source, 2131624041, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, 2131624041, "field 'recyclerList'");
  }

  @Override public void unbind(T target) {
    target.recyclerList = null;
  }
}

/*
 * Binds ChapterGridFragment's grid and download button fields to views under the given source, and
 * clears them again on unbind.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ChapterGridFragment$$ViewBinder<T extends moe.telnefen.bulumanga.ui.ChapterGridFragment> implements ViewBinder<T> {
  /**
   * Both lookups are required, so a missing view stops binding.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624052, "field 'recyclerGrid'");
    target.recyclerGrid = finder.castView(view, 2131624052, "field 'recyclerGrid'");
    view = finder.findRequiredView(source, 2131624106, "field 'tvDownload'");
    target.tvDownload = finder.castView(view, 2131624106, "field 'tvDownload'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView, leaving both fields null
   * until the next onCreateView.
   */
  @Override public void unbind(T target) {
    target.recyclerGrid = null;
    target.tvDownload = null;
  }
}

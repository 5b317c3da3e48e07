/*
 * Binds four views of DownloadInProgressFragment from a source view: the scWifi switch, the pause
 * icon, the pause label and the list. bind must run before the fragment uses these fields, and
 * unbind sets each one back to null.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class DownloadInProgressFragment$$ViewBinder<T extends DownloadInProgressFragment> implements ViewBinder<T> {
  /**
   * Each lookup throws if its id is missing, and castView gives the view the declared type of its
   * field.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624172, "field 'scWifi'");
    target.scWifi = finder.castView(view, 2131624172, "field 'scWifi'");
    view = finder.findRequiredView(source, 2131624126, "field 'ivPause'");
    target.ivPause = finder.castView(view, 2131624126, "field 'ivPause'");
    // recyclerList is bound by the same id as in the finished-downloads binder.
    view = finder.findRequiredView(source, 2131624041, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, 2131624041, "field 'recyclerList'");
    view = finder.findRequiredView(source, 2131624173, "field 'tvPause'");
    target.tvPause = finder.castView(view, 2131624173, "field 'tvPause'");
  }

  @Override public void unbind(T target) {
    target.scWifi = null;
    target.ivPause = null;
    target.recyclerList = null;
    target.tvPause = null;
  }
}

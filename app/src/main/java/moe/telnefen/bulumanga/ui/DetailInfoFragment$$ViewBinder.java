/*
 * Finds the four text views of a DetailInfoFragment in a source view and stores them in its
 * fields, and sets them back to null on unbind.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class DetailInfoFragment$$ViewBinder<T extends DetailInfoFragment> implements ViewBinder<T> {
  /**
   * findRequiredView throws instead of returning null when the id is absent; castView then gives
   * the view the field's TextView type, and the quoted names only label errors.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624107, "field 'tvSummaryTitle'");
    target.tvSummaryTitle = finder.castView(view, 2131624107, "field 'tvSummaryTitle'");
    view = finder.findRequiredView(source, 2131624108, "field 'tvSummaryContent'");
    target.tvSummaryContent = finder.castView(view, 2131624108, "field 'tvSummaryContent'");
    view = finder.findRequiredView(source, 2131624109, "field 'tvReleaseTitle'");
    target.tvReleaseTitle = finder.castView(view, 2131624109, "field 'tvReleaseTitle'");
    view = finder.findRequiredView(source, 2131624110, "field 'tvReleaseContent'");
    target.tvReleaseContent = finder.castView(view, 2131624110, "field 'tvReleaseContent'");
  }

  /**
   * Nulling the fields lets the fragment test one of them for null to know whether its views are
   * live.
   */
  @Override public void unbind(T target) {
    target.tvSummaryTitle = null;
    target.tvSummaryContent = null;
    target.tvReleaseTitle = null;
    target.tvReleaseContent = null;
  }
}

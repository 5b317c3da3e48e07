/*
 * Connects CategoryActivity's eight view fields to views through ButterKnife's ViewBinder
 * contract. bind looks up each view by its numeric id and assigns it, and unbind clears the same
 * fields. The activity calls ButterKnife.bind right after setContentView, which is the point where
 * these lookups can succeed.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class CategoryActivity$$ViewBinder<T extends moe.telnefen.bulumanga.ui.CategoryActivity> implements ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, which fails with the quoted field description if
   * the id is absent. castView then converts it to the field's declared type, so a missing or
   * wrongly typed view stops binding rather than leaving a null field.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624044, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = finder.castView(view, 2131624044, "field 'tvToolbarTitle'");
    view = finder.findRequiredView(source, 2131624043, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131624043, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131624041, "field 'recyclerList'");
    target.recyclerList = finder.castView(view, 2131624041, "field 'recyclerList'");
    view = finder.findRequiredView(source, 2131624042, "field 'loading'");
    target.loading = finder.castView(view, 2131624042, "field 'loading'");
    view = finder.findRequiredView(source, 2131624182, "field 'tvNetworkFailure'");
    target.tvNetworkFailure = finder.castView(view, 2131624182, "field 'tvNetworkFailure'");
    view = finder.findRequiredView(source, 2131624183, "field 'btnNetworkFailureCheckNetwork'");
    target.btnNetworkFailureCheckNetwork = finder.castView(view, 2131624183, "field 'btnNetworkFailureCheckNetwork'");
    view = finder.findRequiredView(source, 2131624184, "field 'btnNetworkFailureRefresh'");
    target.btnNetworkFailureRefresh = finder.castView(view, 2131624184, "field 'btnNetworkFailureRefresh'");
    view = finder.findRequiredView(source, 2131624181, "field 'rlNetworkFailure'");
    target.rlNetworkFailure = finder.castView(view, 2131624181, "field 'rlNetworkFailure'");
  }

  /**
   * Nulls every field that bind set, so the target stops holding its views; code that runs
   * afterwards has to null-check them, as the activity's visibility helpers do.
   */
  @Override public void unbind(T target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.recyclerList = null;
    target.loading = null;
    target.tvNetworkFailure = null;
    target.btnNetworkFailureCheckNetwork = null;
    target.btnNetworkFailureRefresh = null;
    target.rlNetworkFailure = null;
  }
}

/*
 * Copies the views DetailActivity needs into its fields: bind looks each one up from source
 * through the Finder, casts it to the field's declared type and assigns it, and unbind sets the
 * same fields back to null. Fields read before bind, or after unbind, are null.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public class DetailActivity$$ViewBinder<T extends moe.telnefen.bulumanga.ui.DetailActivity> implements ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these views fails during bind rather than
   * leaving a field null; castView fails in the same way when a view's type does not match its
   * field.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field in the failure message; each pair passes the same
    // number to both of its calls.
    view = finder.findRequiredView(source, 2131624083, "field 'ivCover'");
    target.ivCover = finder.castView(view, 2131624083, "field 'ivCover'");
    view = finder.findRequiredView(source, 2131624084, "field 'tvName'");
    target.tvName = finder.castView(view, 2131624084, "field 'tvName'");
    view = finder.findRequiredView(source, 2131624085, "field 'tvAuthor'");
    target.tvAuthor = finder.castView(view, 2131624085, "field 'tvAuthor'");
    view = finder.findRequiredView(source, 2131624086, "field 'tvGenre'");
    target.tvGenre = finder.castView(view, 2131624086, "field 'tvGenre'");
    view = finder.findRequiredView(source, 2131624087, "field 'tvUpdate'");
    target.tvUpdate = finder.castView(view, 2131624087, "field 'tvUpdate'");
    view = finder.findRequiredView(source, 2131624088, "field 'tvSource'");
    target.tvSource = finder.castView(view, 2131624088, "field 'tvSource'");
    view = finder.findRequiredView(source, 2131624089, "field 'btnRead'");
    target.btnRead = finder.castView(view, 2131624089, "field 'btnRead'");
    view = finder.findRequiredView(source, 2131624090, "field 'btnReadText'");
    target.btnReadText = finder.castView(view, 2131624090, "field 'btnReadText'");
    view = finder.findRequiredView(source, 2131624091, "field 'btnDownload'");
    target.btnDownload = finder.castView(view, 2131624091, "field 'btnDownload'");
    // Each pair stands alone, so the order of the pairs has no effect on the result.
    view = finder.findRequiredView(source, 2131624045, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, 2131624045, "field 'refreshLayout'");
    view = finder.findRequiredView(source, 2131624047, "field 'appbarLayout'");
    target.appbarLayout = finder.castView(view, 2131624047, "field 'appbarLayout'");
    view = finder.findRequiredView(source, 2131624046, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, 2131624046, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, 2131624048, "field 'toolbarLayout'");
    target.toolbarLayout = finder.castView(view, 2131624048, "field 'toolbarLayout'");
    view = finder.findRequiredView(source, 2131624043, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131624043, "field 'toolbar'");
    view = finder.findRequiredView(source, 2131624050, "field 'pager'");
    target.pager = finder.castView(view, 2131624050, "field 'pager'");
    view = finder.findRequiredView(source, 2131624049, "field 'tabs'");
    target.tabs = finder.castView(view, 2131624049, "field 'tabs'");
    view = finder.findRequiredView(source, 2131624042, "field 'loading'");
    target.loading = finder.castView(view, 2131624042, "field 'loading'");
    // The failure panel, its text and its two buttons are required too, so they must be reachable
    // from the same source as the header views.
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
   * Nulls exactly the 21 fields that bind assigned, dropping the target's references to its views.
   */
  @Override public void unbind(T target) {
    target.ivCover = null;
    target.tvName = null;
    target.tvAuthor = null;
    target.tvGenre = null;
    target.tvUpdate = null;
    target.tvSource = null;
    target.btnRead = null;
    target.btnReadText = null;
    target.btnDownload = null;
    target.refreshLayout = null;
    target.appbarLayout = null;
    target.coordinatorLayout = null;
    target.toolbarLayout = null;
    target.toolbar = null;
    target.pager = null;
    target.tabs = null;
    target.loading = null;
    target.tvNetworkFailure = null;
    target.btnNetworkFailureCheckNetwork = null;
    target.btnNetworkFailureRefresh = null;
    target.rlNetworkFailure = null;
  }
}

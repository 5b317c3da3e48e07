/*
 * Copies the views of an inflated FetchMangaListActivity layout into the activity's eight view
 * fields, and later clears them. bind must run before any code reads those fields. Each lookup
 * goes through the given Finder, which resolves the id against source. unbind sets the same eight
 * fields back to null, in the same order.
 */
package moe.telnefen.bulumanga.ui;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import moe.telnefen.bulumanga.R;

/**
 * Bounding T by FetchMangaListActivity lets one binder fill the package-visible fields of that
 * activity or of any subclass.
 */
public class FetchMangaListActivity$$ViewBinder<T extends FetchMangaListActivity> implements ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    // findRequiredView throws if the id is absent from source, and the field description names the
    // field in that error; castView then casts the view to the field's declared type.
    target.tvToolbarTitle = finder.castView(finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'"), R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.recyclerList = finder.castView(finder.findRequiredView(source, R.id.recycler_list, "field 'recyclerList'"), R.id.recycler_list, "field 'recyclerList'");
    target.loading = finder.castView(finder.findRequiredView(source, R.id.loading, "field 'loading'"), R.id.loading, "field 'loading'");
    target.tvNetworkFailure = finder.castView(finder.findRequiredView(source, R.id.tv_network_failure, "field 'tvNetworkFailure'"), R.id.tv_network_failure, "field 'tvNetworkFailure'");
    target.btnNetworkFailureCheckNetwork = finder.castView(finder.findRequiredView(source, R.id.btn_network_failure_check_network, "field 'btnNetworkFailureCheckNetwork'"), R.id.btn_network_failure_check_network, "field 'btnNetworkFailureCheckNetwork'");
    target.btnNetworkFailureRefresh = finder.castView(finder.findRequiredView(source, R.id.btn_network_failure_refresh, "field 'btnNetworkFailureRefresh'"), R.id.btn_network_failure_refresh, "field 'btnNetworkFailureRefresh'");
    target.rlNetworkFailure = finder.castView(finder.findRequiredView(source, R.id.rl_network_failure, "field 'rlNetworkFailure'"), R.id.rl_network_failure, "field 'rlNetworkFailure'");
  }

  /**
   * After this every bound field is null. The activity's show and hide helpers check their views
   * for null before use.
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

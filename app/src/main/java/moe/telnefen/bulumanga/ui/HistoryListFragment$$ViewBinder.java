/*
 * Binds four views of a HistoryListFragment's layout to its fields. bind finds each one by id with
 * findRequiredView, which fails with the given field description when the view is absent, then
 * casts it to the field's type with castView. unbind nulls the same four fields, and the
 * fragment's onDestroyView triggers it through ButterKnife.unbind.
 */
package moe.telnefen.bulumanga.ui;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import moe.telnefen.bulumanga.R;

public class HistoryListFragment$$ViewBinder<T extends HistoryListFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, T target, Object source) {
    target.recyclerList = finder.castView(finder.findRequiredView(source, R.id.recycler_list, "field 'recyclerList'"), R.id.recycler_list, "field 'recyclerList'");
    target.cbSelect = finder.castView(finder.findRequiredView(source, R.id.cb_select, "field 'cbSelect'"), R.id.cb_select, "field 'cbSelect'");
    target.btnDelete = finder.castView(finder.findRequiredView(source, R.id.btn_delete, "field 'btnDelete'"), R.id.btn_delete, "field 'btnDelete'");
    target.llEdit = finder.castView(finder.findRequiredView(source, R.id.ll_edit, "field 'llEdit'"), R.id.ll_edit, "field 'llEdit'");
  }

  @Override public void unbind(T target) {
    target.recyclerList = null;
    target.cbSelect = null;
    target.btnDelete = null;
    target.llEdit = null;
  }
}

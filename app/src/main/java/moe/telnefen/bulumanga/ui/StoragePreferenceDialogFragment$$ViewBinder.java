/*
 * Binds the storage dialog's views into StoragePreferenceDialogFragment's four lists, two views
 * each, and clears the lists again on unbind.
 */
package moe.telnefen.bulumanga.ui;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import moe.telnefen.bulumanga.R;

public class StoragePreferenceDialogFragment$$ViewBinder<T extends StoragePreferenceDialogFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    // Each list keeps layout order, so index 0 is the first storage row and index 1 the second,
    // matching the root index used in onCreateDialog. findRequiredView throws if an ID is missing
    // from the layout, naming the field in its message.
    target.rbStorages = finder.listOf(
          finder.<AppCompatRadioButton>findRequiredView(source, R.id.skm_rb_storage_1, "field 'rbStorages'"), 
          finder.<AppCompatRadioButton>findRequiredView(source, R.id.skm_rb_storage_2, "field 'rbStorages'"));
    target.tvTitles = finder.listOf(
          finder.<TextView>findRequiredView(source, R.id.skm_tv_title_1, "field 'tvTitles'"), 
          finder.<TextView>findRequiredView(source, R.id.skm_tv_title_2, "field 'tvTitles'"));
    target.tvSummaries = finder.listOf(
          finder.<TextView>findRequiredView(source, R.id.skm_tv_summary_1, "field 'tvSummaries'"), 
          finder.<TextView>findRequiredView(source, R.id.skm_tv_summary_2, "field 'tvSummaries'"));
    target.llStorages = finder.listOf(
          finder.<View>findRequiredView(source, R.id.skm_ll_storage_1, "field 'llStorages'"), 
          finder.<View>findRequiredView(source, R.id.skm_ll_storage_2, "field 'llStorages'"));
  }

  /**
   * Nulling the lists drops the fragment's references to the dialog's views after onDestroyView.
   */
  @Override public void unbind(T target) {
    target.rbStorages = null;
    target.tvTitles = null;
    target.tvSummaries = null;
    target.llStorages = null;
  }
}

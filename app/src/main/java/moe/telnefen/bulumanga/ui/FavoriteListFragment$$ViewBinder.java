/*
 * Finds FavoriteListFragment's list, select-all checkbox, delete button and edit bar inside source
 * and casts each into its field. unbind nulls the same four fields. A missing id or a wrong view
 * type makes bind throw, naming the field.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class FavoriteListFragment$$ViewBinder<T extends FavoriteListFragment> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131624041, "field 'recyclerList'");
        target.recyclerList = finder.castView(view, 2131624041, "field 'recyclerList'");
        view = finder.findRequiredView(source, 2131624114, "field 'cbSelect'");
        target.cbSelect = finder.castView(view, 2131624114, "field 'cbSelect'");
        view = finder.findRequiredView(source, 2131624115, "field 'btnDelete'");
        target.btnDelete = finder.castView(view, 2131624115, "field 'btnDelete'");
        view = finder.findRequiredView(source, 2131624113, "field 'llEdit'");
        target.llEdit = finder.castView(view, 2131624113, "field 'llEdit'");
    }

    /**
     * Mirrors bind, so the fragment does not hold its views after they are destroyed.
     */
    @Override public void unbind(T target) {
        target.recyclerList = null;
        target.cbSelect = null;
        target.btnDelete = null;
        target.llEdit = null;
    }
}

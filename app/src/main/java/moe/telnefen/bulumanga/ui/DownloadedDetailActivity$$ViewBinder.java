/*
 * Looks up each of the twelve views DownloadedDetailActivity uses, by resource id inside source,
 * through ButterKnife's Finder, and stores each one, cast to its field's type, in the target's
 * package-visible fields. unbind nulls the same twelve fields so the activity stops holding its
 * views.
 */
package moe.telnefen.bulumanga.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class DownloadedDetailActivity$$ViewBinder<T extends DownloadedDetailActivity> implements ViewBinder<T> {
    /**
     * findRequiredView throws when no view with the id exists in source, and castView fails when
     * the view is not of the field's type. The quoted field name is used only in those error
     * messages. So a layout that lacks any of these ids fails here, at bind time, rather than
     * later with a null field.
     */
    @Override public void bind(final Finder finder, final T target, Object source) {
        // A single local is reused for every lookup. Each view goes straight into its field, so
        // nothing else keeps the reference.
        View view;
        view = finder.findRequiredView(source, 2131624083, "field 'ivCover'");
        target.ivCover = finder.castView(view, 2131624083, "field 'ivCover'");
        view = finder.findRequiredView(source, 2131624084, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, 2131624084, "field 'tvTitle'");
        view = finder.findRequiredView(source, 2131624085, "field 'tvAuthor'");
        target.tvAuthor = finder.castView(view, 2131624085, "field 'tvAuthor'");
        view = finder.findRequiredView(source, 2131624087, "field 'tvUpdate'");
        target.tvUpdate = finder.castView(view, 2131624087, "field 'tvUpdate'");
        view = finder.findRequiredView(source, 2131624092, "field 'btnDownload'");
        target.btnDownload = finder.castView(view, 2131624092, "field 'btnDownload'");
        view = finder.findRequiredView(source, 2131624043, "field 'toolbar'");
        target.toolbar = finder.castView(view, 2131624043, "field 'toolbar'");
        view = finder.findRequiredView(source, 2131624048, "field 'toolbarLayout'");
        target.toolbarLayout = finder.castView(view, 2131624048, "field 'toolbarLayout'");
        view = finder.findRequiredView(source, 2131624047, "field 'appbarLayout'");
        target.appbarLayout = finder.castView(view, 2131624047, "field 'appbarLayout'");
        view = finder.findRequiredView(source, 2131624052, "field 'recyclerGrid'");
        target.recyclerGrid = finder.castView(view, 2131624052, "field 'recyclerGrid'");
        view = finder.findRequiredView(source, 2131624114, "field 'cbSelect'");
        target.cbSelect = finder.castView(view, 2131624114, "field 'cbSelect'");
        view = finder.findRequiredView(source, 2131624115, "field 'btnDelete'");
        target.btnDelete = finder.castView(view, 2131624115, "field 'btnDelete'");
        view = finder.findRequiredView(source, 2131624113, "field 'llEdit'");
        target.llEdit = finder.castView(view, 2131624113, "field 'llEdit'");
    }

    /**
     * Must clear exactly the fields bind set. A field added to bind but left out here keeps its
     * view alive after unbinding.
     */
    @Override public void unbind(T target) {
        target.ivCover = null;
        target.tvTitle = null;
        target.tvAuthor = null;
        target.tvUpdate = null;
        target.btnDownload = null;
        target.toolbar = null;
        target.toolbarLayout = null;
        target.appbarLayout = null;
        target.recyclerGrid = null;
        target.cbSelect = null;
        target.btnDelete = null;
        target.llEdit = null;
    }
}

/*
 * Runnable run on the UI thread that shows a failure message on the loading view holding an image.
 * The message is chosen from the view's parent type, network connectivity and the page's response
 * code. Nothing happens for a null or detached view.
 */
package moe.telnefen.bulumanga.ui.other;

import android.content.Context;
import android.view.ViewParent;
import android.widget.ImageView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Page;
import moe.telnefen.bulumanga.ui.view.PageLoadingView;
import moe.telnefen.bulumanga.ui.view.StatusImageView;
import moe.telnefen.bulumanga.util.CommonUtils;

final class FailureNotifier implements Runnable {

	final ImageView view;
	final Page page;
	final Context context;

	/**
	 * The page supplies the response code and the context supplies the message strings.
	 */
	FailureNotifier(ImageView view, Page page, Context context) {
		this.view = view;
		this.page = page;
		this.context = context;
	}

	public void run() {
		if (view != null) {
			ViewParent parent = view.getParent();
			if (parent != null) {
				if (parent instanceof PageLoadingView) {
					// pick the failure message from the connection state and the response code
					int code = page.getCode();
					// Connectivity is checked with the parent's application context.
					if (!CommonUtils.isNetworkConnected(((PageLoadingView) parent).getContext().getApplicationContext())) {
						// -2 when offline gives the time-out message.
						if (code == -2) {
							((PageLoadingView) parent).setFailure(context.getResources().getString(R.string.page_time_out));
						} else {
							((PageLoadingView) parent).setFailure(context.getResources().getString(R.string.page_no_connection));
						}
					} else if (code >= 400 && code < 500) {
						// Only 4xx codes show a message while online; for example, 403 gives
						// page_server_error, while 500 shows nothing.
						if (code == 404) {
							((PageLoadingView) parent).setFailure(context.getResources().getString(R.string.page_not_found));
						} else {
							((PageLoadingView) parent).setFailure(context.getResources().getString(R.string.page_server_error));
						}
					}
				} else if (parent instanceof StatusImageView) {
					((StatusImageView) parent).setFailure(context.getResources().getString(R.string.page_time_out));
				}
			}
		}
	}
}

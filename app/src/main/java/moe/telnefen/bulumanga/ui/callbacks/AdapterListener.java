package moe.telnefen.bulumanga.ui.callbacks;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Callbacks from an adapter back to its host screen.
 */
public interface AdapterListener {

	void onLoadMore();

	void onTextClick(View view);

	/**
	 * position is the index of the clicked item in the list that adapter shows.
	 */
	void onResultClick(int position, RecyclerView.Adapter<?> adapter);
}

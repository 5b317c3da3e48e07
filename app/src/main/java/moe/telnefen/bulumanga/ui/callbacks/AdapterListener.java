package moe.telnefen.bulumanga.ui.callbacks;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Callbacks from an adapter back to its host screen.
 */
public interface AdapterListener {

	void recordReaderEntrance();

	void onTextClick(View view);

	/**
	 * spinnerPos is the spinner selection that the new adapter belongs to.
	 */
	void onAdapterChanged(int spinnerPos, RecyclerView.Adapter<?> adapter);
}

/*
 * Each instance serves exactly one screen: the constructor used decides which of the two fields is
 * set, and the other stays null.
 */
package moe.telnefen.bulumanga.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for connectivity changes while the search screen or the reader is started; tells the
 * screen that created it.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    final SearchActivity search;
    final ReaderActivity reader;

    ConnectivityReceiver(SearchActivity search) {
        this.search = search;
        this.reader = null;
    }

    ConnectivityReceiver(ReaderActivity reader) {
        this.search = null;
        this.reader = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The reader always updates its network status. The search screen reacts only while its
        // error panel is visible, so a connectivity change while results are shown does nothing.
        if (reader != null) {
            reader.updateNetworkStatus(context);
        } else if (search != null && search.errorLayout.isShown()) {
            // The error panel's message and buttons depend on connectivity, so a shown panel is
            // drawn again for the new state.
            search.showState(4);
        }
    }
}

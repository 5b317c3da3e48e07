/*
 * Turns each message into a page jump, passing msg.what to jumpToPage. The reader is held by a
 * weak reference, so messages that arrive after it has been collected are dropped.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Forwards messages to the reader while it is still referenced.
 */
class ReaderHandler extends Handler {

    public WeakReference<ReadingFragment> readerRef;

    public ReaderHandler(ReadingFragment reader){
        readerRef = new WeakReference<ReadingFragment>(reader);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final ReadingFragment reader = readerRef.get();
        if (reader != null){
            reader.jumpToPage(msg.what);
        }
    }
}

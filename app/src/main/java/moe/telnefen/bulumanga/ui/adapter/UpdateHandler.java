/*
 * A Handler subclass with no overrides, so it behaves exactly like a plain Handler.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.os.Handler;

class UpdateHandler extends Handler {
}

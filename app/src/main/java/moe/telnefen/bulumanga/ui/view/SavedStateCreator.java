package moe.telnefen.bulumanga.ui.view;

import android.os.Parcel;

/**
 * The untyped creator methods delegate to the typed ones, so both paths build the same SavedState.
 */
final class SavedStateCreator implements android.support.v4.os.ParcelableCompatCreatorCallbacks {
    public SavedState createInstance(Parcel in, ClassLoader loader) {
        return new SavedState(in, loader);
    }

    public SavedState[] createArray(int size) {
        return new SavedState[size];
    }

    public Object createFromParcel(Parcel source, ClassLoader loader) {
        return createInstance(source, loader);
    }

    public Object[] newArray(int size) {
        return createArray(size);
    }
}

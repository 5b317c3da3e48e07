package moe.telnefen.bulumanga.ui;

import moe.telnefen.bulumanga.db.bean.Favorite;

class FavoriteLoadCallback implements a.a.a.a.f {

    FavoriteLoadCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    final ReaderActivity activity;

    @Override
    public void a(a.a.a.a.b_2 result) {

        if (result.h()) {
            try {
                // A failed cast is swallowed, leaving favorite at its previous value, which then
                // decides the checkbox.
                activity.favorite = (Favorite) result.b();
            } catch (Exception e) {
            }

            //设置小红心
            if (activity.favorite != null) {
                activity.chbFavourite.setChecked(true);
            } else {
                activity.chbFavourite.setChecked(false);
            }
        }
    }
}

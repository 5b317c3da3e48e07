package moe.telnefen.bulumanga.ui;

class ChapterLoadCallbackAlt implements a.a.a.a.f {

    ChapterLoadCallbackAlt(ReaderActivity activity, android.support.v4.b.y fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    final ReaderActivity activity;
    final android.support.v4.b.y fragment;

    @Override
    public void a(a.a.a.a.b_2 result) {
        // Identical to ChapterLoadCallback: forwards fragment and result with false.
        activity.handleChapterLoad(fragment, result, false);
    }
}

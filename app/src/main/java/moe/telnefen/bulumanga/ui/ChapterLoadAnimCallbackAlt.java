package moe.telnefen.bulumanga.ui;

class ChapterLoadAnimCallbackAlt implements a.a.a.a.f {

    ChapterLoadAnimCallbackAlt(ReaderActivity activity, android.support.v4.b.y fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    final ReaderActivity activity;
    final android.support.v4.b.y fragment;

    @Override
    public void a(a.a.a.a.b_2 result) {
        // Identical to ChapterLoadAnimCallback: forwards fragment and result with true.
        activity.handleChapterLoad(fragment, result, true);
    }
}

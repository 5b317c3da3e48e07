package moe.telnefen.bulumanga.ui;

class ChapterLoadAnimCallback implements a.a.a.a.f {

    ChapterLoadAnimCallback(ReaderActivity activity, android.support.v4.b.y fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    final ReaderActivity activity;
    final android.support.v4.b.y fragment;

    @Override
    public void a(a.a.a.a.b_2 result) {
        // Same as ChapterLoadCallback but passes true as the last argument.
        activity.handleChapterLoad(fragment, result, true);
    }
}

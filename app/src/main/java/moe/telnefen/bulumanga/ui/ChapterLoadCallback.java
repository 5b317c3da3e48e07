package moe.telnefen.bulumanga.ui;

class ChapterLoadCallback implements a.a.a.a.f {

    ChapterLoadCallback(ReaderActivity activity, android.support.v4.b.y fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    final ReaderActivity activity;
    final android.support.v4.b.y fragment;

    @Override
    public void a(a.a.a.a.b_2 result) {
        // Passes false as the last argument; ChapterLoadAnimCallback passes true instead.
        activity.handleChapterLoad(fragment, result, false);
    }
}

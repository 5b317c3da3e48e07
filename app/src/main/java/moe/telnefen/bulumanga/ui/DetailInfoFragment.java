/*
 * Shows a manga's summary and, when known, its latest chapter with the last update date. The manga
 * arrives through the arguments in onCreate or later through bindManga, which reduces it to plain
 * fields. updateViews copies those fields into the views whenever views exist. Data can therefore
 * arrive before or after onCreateView.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Locale;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.bean.Manga;

public class DetailInfoFragment extends BaseFragment {

    @Bind(R.id.tv_summary_title)
    TextView tvSummaryTitle;
    @Bind(R.id.tv_summary_content)
    TextView tvSummaryContent;
    @Bind(R.id.tv_release_title)
    TextView tvReleaseTitle;
    @Bind(R.id.tv_release_content)
    TextView tvReleaseContent;

    /**
     * Static, so every instance shares it; it writes dates as dotted year, month and day in the
     * device locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    private Manga manga;
    private String summary;
    private int latestChapter;
    private String lastUpdate;

    /**
     * Stores the manga in the arguments under "manga" so onCreate can read it back, also when the
     * fragment is recreated.
     */
    public static DetailInfoFragment newInstance(Manga manga) {
        DetailInfoFragment fragment = new DetailInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("manga", manga);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs bound views; it is only called right after ButterKnife.bind or when bindManga finds
     * the views present.
     */
    private void updateViews() {
        if (TextUtils.isEmpty(summary)) {
            tvSummaryContent.setText(R.string.detail_no_summary);
        } else {
            tvSummaryContent.setText(summary);
        }

        // A missing chapter is stored as -1 and a missing date as an empty string, so either one
        // hides the title and the text together; chapter 0 is hidden as well.
        if (TextUtils.isEmpty(lastUpdate) || latestChapter <= 0) {
            // hide
            tvReleaseContent.setVisibility(View.GONE);
            tvReleaseTitle.setVisibility(View.GONE);
        } else {
            // String.format gets the chapter number as its first argument and the formatted date
            // as its second.
            String releaseText = String.format(getString(R.string.detail_release_content),
                    latestChapter, lastUpdate);
            tvReleaseContent.setText(releaseText);
            tvReleaseContent.setVisibility(View.VISIBLE);
            tvReleaseTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null summary and date become empty strings, and a null chapter becomes -1, so updateViews
     * only has to test for emptiness and sign. For example, a manga with no chapter count gets -1
     * and its release rows are hidden.
     */
    public void bindManga(Manga manga) {
        this.manga = manga;
        if (manga.getSummary() != null) {
            this.summary = manga.getSummary();
        } else {
            this.summary = "";
        }
        this.latestChapter = manga.getLatestChapter() == null ? -1 : manga.getLatestChapter();
        if (manga.getLastUpdate() != null) {
            this.lastUpdate = dateFormat.format(manga.getLastUpdate());
        } else {
            this.lastUpdate = "";
        }
        // Bound again after a refetch, once the views exist.
        if (tvSummaryContent != null) updateViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;
        if ((args = getArguments()) != null) {
            manga = args.getParcelable("manga");
            bindManga(manga);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail_info, container, false);
        ButterKnife.bind(this, v);
        // bindManga already ran in onCreate but found no views then, so the stored fields are
        // applied here.
        updateViews();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the view fields to null, which makes later bindManga calls skip updateViews until a
        // new view is bound.
        ButterKnife.unbind(this);
    }
}

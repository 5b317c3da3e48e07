/*
 * Activity that loads one manga's details and favorite state asynchronously through
 * DatabaseManager and lets the user toggle that favorite. onCreate binds the views, reads the id
 * and starts both queries. onClick writes the change and then queries the favorite state again
 * with a new FavoriteStatusCallback.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.db.DatabaseManager;
import moe.telnefen.bulumanga.db.bean.Manga;

/**
 * Shown after the last page of the latest chapter: the manga's title and status, and a toggle that
 * adds it to or removes it from the favorites. Takes the int extra "mangaId".
 */
public class ReadingEndActivity extends TrackedActivity implements View.OnClickListener {
    /**
     * Defaults to 0 when the intent has no mangaId extra, and that 0 is then queried and written
     * like any other id.
     */
    int mangaId;
    Manga manga;
    /**
     * Starts false and is never assigned in this class; onClick reads it to choose between
     * removing and adding.
     */
    boolean favorited;
    TextView titleView;
    View statusBackground;
    TextView statusText;
    View favoriteBackground;
    TextView favoriteText;
    View favoriteHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_end);
        titleView = (TextView) findViewById(R.id.reading_end_title);
        statusBackground = findViewById(R.id.reading_end_status);
        statusText = (TextView) findViewById(R.id.reading_end_status_text);
        favoriteBackground = findViewById(R.id.reading_end_favorite);
        favoriteText = (TextView) findViewById(R.id.reading_end_favorite_text);
        favoriteHint = findViewById(R.id.reading_end_favorite_hint);
        favoriteBackground.setOnClickListener(this);
        // Must be read before the two queries below, which both take it as their key.
        mangaId = getIntent().getIntExtra("mangaId", 0);
        DatabaseManager.getInstance().queryManga(mangaId, new MangaInfoCallback(this));
        DatabaseManager.getInstance().queryFavorite(mangaId, new FavoriteStatusCallback(this));
    }

    /**
     * Adds or removes the favorite, then reads it back so the toggle shows the stored state.
     */
    @Override
    public void onClick(View view) {
        if (favorited) {
            DatabaseManager.getInstance().removeFavorite(mangaId);
            // Only removal changes the background at once; the add branch changes no view here.
            favoriteBackground.setBackgroundResource(R.drawable.bg_round_status0);
        } else {
            DatabaseManager.getInstance().addFavoriteById(mangaId);
        }
        DatabaseManager.getInstance().queryFavorite(mangaId, new FavoriteStatusCallback(this));
    }
}

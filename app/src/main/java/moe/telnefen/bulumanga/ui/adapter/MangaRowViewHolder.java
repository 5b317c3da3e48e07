/*
 * Holds one row of three equal manga cells for SearchRankingAdapter, each with a cover, name and
 * chapter view found inside its own cell layout. The constructor sizes every cell and cover from
 * the screen width and sends each cell's clicks to the adapter, so the adapter's context must
 * already be set.
 */
package moe.telnefen.bulumanga.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.util.CommonUtils;
import moe.telnefen.bulumanga.util.DensityUtils;

class MangaRowViewHolder extends RecyclerView.ViewHolder {

    final SearchRankingAdapter adapter;

    LinearLayout firstCell;
    LinearLayout secondCell;
    LinearLayout thirdCell;

    ImageView firstCover;
    ImageView secondCover;
    ImageView thirdCover;

    TextView firstName;
    TextView secondName;
    TextView thirdName;

    TextView firstChapter;
    TextView secondChapter;
    TextView thirdChapter;

    public MangaRowViewHolder(SearchRankingAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        firstCell = (LinearLayout) itemView.findViewById(R.id.llFirstCell);
        secondCell = (LinearLayout) itemView.findViewById(R.id.llSecondCell);
        thirdCell = (LinearLayout) itemView.findViewById(R.id.llThirdCell);

        // The three cells share the same child ids, so each lookup is scoped to its own cell
        // rather than to itemView.
        firstCover = (ImageView) firstCell.findViewById(R.id.ivMangaCover);
        secondCover = (ImageView) secondCell.findViewById(R.id.ivMangaCover);
        thirdCover = (ImageView) thirdCell.findViewById(R.id.ivMangaCover);

        firstName = (TextView) firstCell.findViewById(R.id.tvItemMangaName);
        secondName = (TextView) secondCell.findViewById(R.id.tvItemMangaName);
        thirdName = (TextView) thirdCell.findViewById(R.id.tvItemMangaName);

        firstChapter = (TextView) firstCell.findViewById(R.id.tvItemChapter);
        secondChapter = (TextView) secondCell.findViewById(R.id.tvItemChapter);
        thirdChapter = (TextView) thirdCell.findViewById(R.id.tvItemChapter);

        // Usable width is screen width minus 48dp, split in three with integer division; on a
        // 1080px screen where DensityUtils returns 144 for 48dp, this gives 936, so each cell is
        // 312px wide.
        int itemWidth = CommonUtils.getScreenWidth(adapter.context) - DensityUtils.dpToPx(adapter.context, 48.0f);
        int itemWidth3 = itemWidth / 3;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth3, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstCell.setLayoutParams(layoutParams);
        secondCell.setLayoutParams(layoutParams);
        thirdCell.setLayoutParams(layoutParams);

        // Covers keep a 2:3 width to height ratio, so a 312px cell gets a 468px tall cover; the
        // cast drops any fraction.
        layoutParams = new LinearLayout.LayoutParams(itemWidth3, (int) (itemWidth3 * 1.5));
        firstCover.setLayoutParams(layoutParams);
        secondCover.setLayoutParams(layoutParams);
        thirdCover.setLayoutParams(layoutParams);

        firstCell.setOnClickListener(adapter);
        secondCell.setOnClickListener(adapter);
        thirdCell.setOnClickListener(adapter);
    }


}

/*
 * Stacks three layers as a page image loads: a gray loading panel with a spinner, a
 * ScrollTrackingImageView, and an inflated failure panel with a message and two buttons. Callers
 * drive it with showLoading, then setSuccess, setSuccessWithAnimation or setFailure, each of which
 * records state 1, 2 or 3 and switches visibilities. reset drops the Glide load, the click
 * listener and any running download before the view is reused. Failure button clicks go to the
 * listener along with the int stored in this view's tag. getFailureTouchRect exposes button bounds
 * only while failed.
 */
package moe.telnefen.bulumanga.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.util.AppLogger;

public class StatusImageView extends FrameLayout implements View.OnClickListener {
    public ScrollTrackingImageView imageView;
    private RelativeLayout loadingLayout;
    /**
     * reset clears this, so it must be set again after every reuse.
     */
    private OnStatusImageFailureClickListener failureClickListener;
    public ProgressBar progressBar;
    private RelativeLayout failurePanel;
    private TextView failureTextView;
    private Button primaryButton;
    private Button secondaryButton;
    private String failureText;
    /**
     * reset cancels this with interruption if it is still running.
     */
    private Future<?> downloadWorker;
    // 0: initial, 1: loading, 2: loaded, 3: failed
    private int state;

    public StatusImageView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Children are added in the order loading, image, failure. Later children draw on top, so the
     * visible failure panel covers the others and a visible image covers the loading panel.
     */
    private void initViews() {
        loadingLayout = new RelativeLayout(getContext());
        loadingLayout.setBackgroundColor(Color.rgb(164, 164, 164));
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar_bulu));
        progressBar.setLayoutParams(progressLayoutParams);
        loadingLayout.addView(progressBar);
        // One params object is shared by the loading panel and the image view, so changing it
        // affects both.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER;
        loadingLayout.setLayoutParams(layoutParams1);
        loadingLayout.setVisibility(VISIBLE);
        addView(loadingLayout);

        imageView = new ScrollTrackingImageView(getContext());
        imageView.setVisibility(INVISIBLE);
        imageView.setLayoutParams(layoutParams1);
        addView(imageView);


        // Inflated with no parent, so addView gives it FrameLayout's default MATCH_PARENT params.
        // The layout must contain the three ids looked up below, or setting the click listeners
        // fails.
        failurePanel = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_load_failure, null);
        failurePanel.setBackgroundColor(Color.GRAY);
        failureTextView = (TextView) failurePanel.findViewById(R.id.chapter_content_failure_info);
        primaryButton = (Button) failurePanel.findViewById(R.id.chapter_content_failure_primary_btn);
        secondaryButton = (Button) failurePanel.findViewById(R.id.chapter_content_failure_secondary_btn);
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        failurePanel.setVisibility(INVISIBLE);
        addView(failurePanel);

        state = 0;

    }

    public void showLoading() {
        // 由于复用，可能之前已经被清除，所以在这里重设Alpha
        state = 1;
        loadingLayout.setAlpha(1f);
        // Success and failure hide the spinner, so it is shown again here. The loading panel
        // itself stays VISIBLE in every state.
        progressBar.setVisibility(VISIBLE);
        imageView.setVisibility(INVISIBLE);
        // Clearing the drawable lets the next setSuccess or setSuccessWithAnimation install a new
        // one, since both skip the drawable when one is already present.
        imageView.setImageDrawable(null);
        failurePanel.setVisibility(INVISIBLE);
    }

    /**
     * Drops the listener and stops a running download. Glide is cleared only when the image view
     * has a tag, where Glide keeps its load; clearing it also takes the drawable away.
     */
    public void reset() {
        // reset does not change state or visibility; showLoading is what puts the view back into
        // the loading look.
        if (imageView.getTag() != null) Glide.clear(imageView);
        failureClickListener = null;
        if (null != downloadWorker) {
            // A finished or cancelled future is simply dropped. A running one is cancelled with
            // mayInterruptIfRunning set, so its thread is interrupted.
            if (downloadWorker.isCancelled() || downloadWorker.isDone()) {
                downloadWorker = null;
            } else {
                downloadWorker.cancel(true);
                downloadWorker = null;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        float[] matrix = new float[9];

        canvas.getMatrix().getValues(matrix);
    }

    public String getFailureText() {
        return failureText;
    }

    /**
     * In state 3 this returns the primary rect then the secondary rect, both in global
     * coordinates. In any other state it returns an empty list. Both rects are added whatever the
     * buttons' visibility, and the return values of getGlobalVisibleRect are not checked.
     */
    public List<Rect> getFailureTouchRect() {

        List<Rect> rects = new ArrayList<>();
        if (state == 3) {
            Rect rect1 = new Rect();
            Rect rect2 = new Rect();
            primaryButton.getGlobalVisibleRect(rect1);
            secondaryButton.getGlobalVisibleRect(rect2);
            rects.add(rect1);
            rects.add(rect2);
            AppLogger.warn("rect", "rect1: top: " + rect1.top + ", left: " + rect1.left + ", bottom: " + rect1.bottom + ", right: " + rect1.right);
            AppLogger.warn("rect", "rect2: top: " + rect2.top + ", left: " + rect2.left + ", bottom: " + rect2.bottom + ", right: " + rect2.right);
        }
        return rects;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share one path. The listener tells them apart by the view passed in.
        switch (v.getId()) {
            case R.id.chapter_content_failure_primary_btn:
            case R.id.chapter_content_failure_secondary_btn:
                if (failureClickListener != null) {
                    // The tag must be an Integer set by the caller. A null tag fails on unboxing,
                    // and any other type fails the cast.
                    int index = (int) getTag();
                    failureClickListener.onFailureClick(this, v, index);
                }
                break;
        }
    }

    /**
     * 设置下载工作
     *
     * @param task 下载任务
     */
    public void setDownloadWorker(Future<?> task) {
        // A previous worker is replaced without being cancelled; reset is what stops it.
        downloadWorker = task;
    }

    /**
     * 设置图片加载失败
     *
     * @param description 加载失败描述
     */
    public void setFailure(String description) {
        // State 3 is what makes getFailureTouchRect return button bounds.
        state = 3;
        failureText = description;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(INVISIBLE);
        failurePanel.setVisibility(VISIBLE);

        // The description must be non-null and is matched against localized string resources to
        // choose button labels. No-network and canceled show retry, then hint. Wifi-needed swaps
        // them to hint, then retry. Page-not-found shows only report. Unknown-error hides both
        // buttons. Any other text leaves labels and visibility as the previous failure set them.
        if (description.equals(getContext().getResources().getString(R.string.chapter_failure_no_network))) {
            primaryButton.setText(getContext().getResources().getString(R.string.chapter_failure_retry));
            secondaryButton.setText(getContext().getResources().getString(R.string.chapter_failure_hint));
            secondaryButton.setVisibility(VISIBLE);
            primaryButton.setVisibility(VISIBLE);
        } else if (description.equals(getContext().getResources().getString(R.string.chapter_failure_wifi_need))) {
            primaryButton.setText(getContext().getResources().getString(R.string.chapter_failure_hint));
            secondaryButton.setText(getContext().getResources().getString(R.string.chapter_failure_retry));
            secondaryButton.setVisibility(VISIBLE);
            primaryButton.setVisibility(VISIBLE);
        } else if (description.equals(getContext().getResources().getString(R.string.chapter_failure_page_not_found))) {
            primaryButton.setText(getContext().getResources().getString(R.string.chapter_failure_report));
            secondaryButton.setVisibility(GONE);
            primaryButton.setVisibility(VISIBLE);
        } else if (description.equals(getContext().getResources().getString(R.string.chapter_failure_canceled))) {
            primaryButton.setText(getContext().getResources().getString(R.string.chapter_failure_retry));
            secondaryButton.setText(getContext().getResources().getString(R.string.chapter_failure_hint));
            secondaryButton.setVisibility(VISIBLE);
            primaryButton.setVisibility(VISIBLE);
        } else if (description.equals(getContext().getResources().getString(R.string.chapter_failure_unknown_error))) {
            secondaryButton.setVisibility(GONE);
            primaryButton.setVisibility(GONE);
        }
        // The message is shown whichever branch matched.
        failureTextView.setText(description);
    }

    public void setOnFailureClickListener(OnStatusImageFailureClickListener listener) {
        failureClickListener = listener;
    }

    public void setSuccess(Drawable drawable) {
        // The loading panel is not hidden. The image view, added after it, draws over it.
        state = 2;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        failurePanel.setVisibility(INVISIBLE);
        // 防止复用（复用时reset()方法不会执行setImageDrawable(null)）
        if (imageView.getDrawable() == null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void setSuccessWithAnimation(Drawable drawable) {
        state = 2;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        failurePanel.setVisibility(INVISIBLE);
        // Any view Animation left on either view from an earlier use is cleared before the fade.
        loadingLayout.clearAnimation();
        imageView.clearAnimation();
        // The fade runs only when a new drawable is installed. If a drawable is already present,
        // the view just becomes visible at its current alpha.
        if (null == imageView.getDrawable()) {
            imageView.setImageDrawable(drawable);
            // The image fades from 0 to 1 over 250 ms while the loading panel drops to 0.4.
            // showLoading later restores the panel's alpha to 1.
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(250).start();
            loadingLayout.animate().alpha(0.4f).setDuration(250).start();
        }
    }


}

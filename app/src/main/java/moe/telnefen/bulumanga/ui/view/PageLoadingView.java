/*
 * Shows one page as a stack of three full-size children: a black loading container with a centered
 * spinner, a ZoomImageView, and an inflated failure panel. showLoading, showEmpty, setSuccess or
 * setSuccessWithAnimation, and setFailure switch among them, and each records an int state that
 * getFailureTouchRect reads. The page index travels as the view's tag. Failure button clicks pass
 * it to an OnFailureClickListener, while requestIndexLoad hands a caller-given index to an
 * IndexLoadingListener. cancelLoading detaches the listeners and stops any download Future given
 * through setDownloadWorker.
 */
package moe.telnefen.bulumanga.ui.view;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import moe.telnefen.bulumanga.R;
import moe.telnefen.bulumanga.util.AppLogger;

public class PageLoadingView extends FrameLayout implements View.OnClickListener {
    /**
     * Public so callers reach the spinner and image directly; the constructor creates both, so
     * they are non-null afterwards.
     */
    public ProgressBar progressBar;
    public ZoomImageView imageView;

    private RelativeLayout loadingContainer;
    private RelativeLayout failureContainer;
    private TextView failureTextView;


    private Button leftButton;
    private Button rightButton;

    private OnFailureClickListener failureClickListener;
    private IndexLoadingListener indexLoadingListener;

    /**
     * 0 after initViews, 1 from showLoading, 2 from showEmpty, 3 from either success method, 4
     * from setFailure; only 4 is tested, by getFailureTouchRect.
     */
    private int state;
    private String failureText;
    /**
     * Set by setDownloadWorker; cancelLoading interrupts it if still running and then forgets it.
     */
    private Future<?> downloadWorker;

    public PageLoadingView(Context context) {
        super(context);

        initViews();

    }

    /**
     * Children are added loading, image, failure; FrameLayout draws later children on top, so the
     * failure panel covers the image and the image covers the spinner.
     */
    private void initViews() {
        //initiate loading container
        loadingContainer = new RelativeLayout(getContext());
        loadingContainer.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
        progressBar.setLayoutParams(p);
        loadingContainer.addView(progressBar);
        // One params object makes both the loading container and the image view fill the frame.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        loadingContainer.setLayoutParams(lp);
        loadingContainer.setVisibility(VISIBLE);
        addView(loadingContainer);

        //initiate image view
        imageView = new ZoomImageView(getContext());
        imageView.setVisibility(INVISIBLE);
        imageView.setLayoutParams(lp);
        addView(imageView);

        //initiate failure container
        failureContainer = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_failure, null);
        failureContainer.setBackgroundColor(Color.BLACK);
        failureTextView = (TextView) failureContainer.findViewById(R.id.failure_text);
        failureTextView.setTextColor(Color.WHITE);
        leftButton = (Button) failureContainer.findViewById(R.id.failure_btn_left);
        rightButton = (Button) failureContainer.findViewById(R.id.failure_btn_right);
        // Both buttons share this handler; onClick treats them alike and the listener tells them
        // apart by the view it receives.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        failureContainer.setVisibility(INVISIBLE);
        addView(failureContainer);

        state = 0;
    }

    /**
     * Hides only spinner and image; the black loading container and the failure panel keep their
     * current visibility.
     */
    public void showEmpty() {
        state = 2;
        progressBar.setVisibility(GONE);
        imageView.setVisibility(GONE);
    }

    public void requestIndexLoad(int index) {
        // Requests a load only while the image has no drawable, so a page already showing its
        // picture is not reloaded.
        if (imageView.getDrawable() == null && indexLoadingListener != null) {
            indexLoadingListener.onLoadingIndex(index);
        }
    }

    public void showLoading() {
        state = 1;
        // Restores full opacity, since setSuccessWithAnimation dims this container to 0.4.
        loadingContainer.setAlpha(1);
        progressBar.setVisibility(VISIBLE);
        imageView.setVisibility(INVISIBLE);
        failureContainer.setVisibility(INVISIBLE);
    }

    /**
     * Drops the fling and failure listeners. The download is interrupted only if it is still
     * running.
     */
    public void cancelLoading() {
        imageView.clearFlingCallback();
        failureClickListener = null;
        // Either way the reference is cleared, so a repeat call does nothing until a new worker is
        // set.
        if (downloadWorker != null) {
            if (downloadWorker.isCancelled() || downloadWorker.isDone()) {
                downloadWorker = null;
            } else {
                downloadWorker.cancel(true);
                downloadWorker = null;
            }
        }
    }

    public String getFailureText() {
        return failureText;
    }

    public List<Rect> getFailureTouchRect() {
        // A fresh list each call, empty unless setFailure was the last state change.
        List<Rect> list = new ArrayList<>();
        if (state != 4) {
            return list;
        }
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();
        // Bounds are in screen coordinates, and the left button's rect always comes first.
        leftButton.getGlobalVisibleRect(rect1);
        rightButton.getGlobalVisibleRect(rect2);
        list.add(rect1);
        list.add(rect2);
        AppLogger.warn("rect", "rect1: top: " + rect1.top + ", left: " + rect1.left + ", bottom: " + rect1.bottom + ", right: " + rect1.right);
        AppLogger.warn("rect", "rect2: top: " + rect2.top + ", left: " + rect2.left + ", bottom: " + rect2.bottom + ", right: " + rect2.right);
        return list;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.failure_btn_left:
            case R.id.failure_btn_right:
                if (failureClickListener != null) {
                    // The tag must hold an Integer page index; a missing tag throws
                    // NullPointerException on unboxing.
                    int index = (int) getTag();
                    failureClickListener.onFailureClick(PageLoadingView.this, view, index);
                }
                break;
        }
    }

    public void setDownloadWorker(Future<?> downloadWorker) {
        this.downloadWorker = downloadWorker;
    }

    /**
     * failureText must be non-null, as equals is called on it. Load-failed and download-stored
     * texts put cancel left and retry right, error-loading swaps them, cancelled shows one button,
     * read-end none; other texts keep the previous labels and visibility.
     */
    public void setFailure(String failureText) {
        state = 4;
        this.failureText = failureText;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(INVISIBLE);
        failureContainer.setVisibility(VISIBLE);
        if (failureText.equals(getContext().getResources().getString(R.string.error_load_failed))) {
            leftButton.setText(getContext().getResources().getString(R.string.cancel_slow));
            rightButton.setText(getContext().getResources().getString(R.string.retry_now));
            rightButton.setVisibility(VISIBLE);
            leftButton.setVisibility(VISIBLE);
        } else if (failureText.equals(getContext().getResources().getString(R.string.error_loading))) {
            leftButton.setText(getContext().getResources().getString(R.string.retry_now));
            rightButton.setText(getContext().getResources().getString(R.string.cancel_slow));
            rightButton.setVisibility(VISIBLE);
            leftButton.setVisibility(VISIBLE);
        } else if (failureText.equals(getContext().getResources().getString(R.string.error_cancelled))) {
            leftButton.setText(getContext().getResources().getString(R.string.now_try));
            rightButton.setVisibility(GONE);
            leftButton.setVisibility(VISIBLE);
        } else if (failureText.equals(getContext().getResources().getString(R.string.error_download_stored))) {
            leftButton.setText(getContext().getResources().getString(R.string.cancel_slow));
            rightButton.setText(getContext().getResources().getString(R.string.retry_now));
            rightButton.setVisibility(VISIBLE);
            leftButton.setVisibility(VISIBLE);
        } else if (failureText.equals(getContext().getResources().getString(R.string.read_end))) {
            rightButton.setVisibility(GONE);
            leftButton.setVisibility(GONE);
        }
        failureTextView.setText(failureText);
    }

    public void setIndexLoadingListener(IndexLoadingListener indexLoadingListener) {
        this.indexLoadingListener = indexLoadingListener;
    }


    public void setOnFailureClickListener(OnFailureClickListener failureClickListener) {
        this.failureClickListener = failureClickListener;
    }

    public void setSuccess(Drawable drawable) {
        state = 3;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        failureContainer.setVisibility(INVISIBLE);
        // Only the first drawable is kept: if one is already set, the view just returns to the
        // success state with the old image.
        if (imageView.getDrawable() == null) {
            imageView.setImageDrawable(drawable);
        }
    }

    public void setSuccessWithAnimation(Drawable drawable) {
        state = 3;
        progressBar.setVisibility(INVISIBLE);
        imageView.setVisibility(VISIBLE);
        failureContainer.setVisibility(INVISIBLE);

        if (imageView.getDrawable() == null) {
            // For the first image only, the black container dims to 0.4 over 500 ms while the
            // image fades in from transparent and its scale returns to 1.
            loadingContainer.animate().alpha(0.4f).setDuration(500).start();
            imageView.setAlpha(0f);
            imageView.setImageDrawable(drawable);
            imageView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).start();
        }
    }
}

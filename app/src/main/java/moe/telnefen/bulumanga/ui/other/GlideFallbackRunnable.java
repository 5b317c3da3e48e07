/*
 * Loads the task's Page through Glide into its ImageView when LoadTask cannot build a region
 * decoder; GlideLoadListener reports the outcome, and LoadTask posts this to the UI thread.
 */
package moe.telnefen.bulumanga.ui.other;

import com.bumptech.glide.Glide;

class GlideFallbackRunnable implements Runnable {

    final LoadTask loadTask;

    GlideFallbackRunnable(LoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        Glide.with(loadTask.context)
                .load(loadTask.page)
                .listener(new GlideLoadListener(this))
                .into(loadTask.imageView);
    }
}

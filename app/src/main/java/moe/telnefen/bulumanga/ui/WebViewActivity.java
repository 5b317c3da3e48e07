/*
 * Shows the activity_web_view layout and adds no behavior beyond setting that content view.
 */
package moe.telnefen.bulumanga.ui;

import android.os.Bundle;

import moe.telnefen.bulumanga.R;

public class WebViewActivity extends android.support.v7.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }
}

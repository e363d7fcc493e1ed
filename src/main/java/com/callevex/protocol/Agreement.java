/*
 * Shows a string resource, chosen by name from the "type" extra, in a padded, scrolling TextView.
 * The back key closes it through the default Activity behaviour.
 */
package com.callevex.protocol;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callevex.util.Utils;

/** Shows the user agreement ("type" 0) or the privacy policy ("type" 1); the back key closes it. */
public class Agreement extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", 0);
        TextView text = new TextView(this);
        // Converts 16dp to pixels for the padding on all four sides.
        int pad = com.xy.utils.Utils.dip2px(this, 16);
        text.setPadding(pad, pad, pad, pad);
        // Any type other than 1 shows the user agreement. getStringId returns 0 when no string of
        // that name exists.
        text.setText(Utils.getStringId(this, type == 1 ? "privacy_policy" : "user_agreement"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}

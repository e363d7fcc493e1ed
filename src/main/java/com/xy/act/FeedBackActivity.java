/*
 * Collects a feedback message plus a phone number or email address, checks that the message and at
 * least one contact field are filled in, and sends all three as a JSON string through
 * AdReqUtils.setFeedback. Views are looked up by resource name through Utils when the screen is
 * created. A text watcher keeps a character counter beside the message, and the submit callback
 * closes the screen only when sending succeeds.
 */
package com.xy.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.HttpReqUtils;

import org.json.JSONObject;

public class FeedBackActivity extends Activity {
    private EditText contentEdit;
    private EditText phone;
    private EditText email;
    private Button button;
    private ImageView back;
    private TextView size;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime, so a renamed resource shows up as a
        // missing view here rather than as a compile error.
        setContentView(Utils.getLayoutId(this, "activity_feed_back"));
        back = findViewById(Utils.getfindId(this, "feedback_back"));
        contentEdit = findViewById(Utils.getfindId(this, "feedback_edit"));
        size = findViewById(Utils.getfindId(this, "feedback_text_size"));
        phone = findViewById(Utils.getfindId(this, "feedback_phone"));
        email = findViewById(Utils.getfindId(this, "feedback_email"));
        button = findViewById(Utils.getfindId(this, "feedback_btn"));
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // When isFastClick reports a rapid repeat tap, the handler returns before reading
                // any field, so one burst of taps sends at most one request.
                if (com.xy.utils.Utils.isFastClick()) {
                    return;
                }
                String content = contentEdit.getText().toString();
                String phoneText = phone.getText().toString();
                String mailbox = email.getText().toString();
                // An empty message is rejected first. After that, a phone number alone or an email
                // address alone is enough, and only both being blank shows the second toast.
                if (content == null || content.equals("")) {
                    Toast.makeText(FeedBackActivity.this, Utils.getStringId(FeedBackActivity.this, "feedback_idea"), Toast.LENGTH_SHORT).show();
                    return;
                } else if ((phoneText == null || phoneText.equals("")) && (mailbox == null || mailbox.equals(""))) {
                    Toast.makeText(FeedBackActivity.this, Utils.getStringId(FeedBackActivity.this, "feedback_toast"), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object = new JSONObject();
                    // Blank contact fields are still sent, as empty strings under their keys.
                    object.put("content", content);
                    object.put("phone", phoneText);
                    object.put("mailbox", mailbox);
                    AdReqUtils.getInstance().setFeedback(object.toString(), new HttpReqUtils.HttpCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            // Only success closes the screen. On failure the screen stays open
                            // with the typed text intact, so the user can tap submit again.
                            Toast.makeText(FeedBackActivity.this, Utils.getStringId(FeedBackActivity.this, "feedback_submit_sure"), Toast.LENGTH_LONG).show();
                            finish();
                        }

                        @Override
                        public void OnFailure(String error) {
                            Toast.makeText(FeedBackActivity.this, Utils.getStringId(FeedBackActivity.this, "feedback_submit_falie"), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {

                }

            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = contentEdit.getText().toString();
                if (content == null || content.equals("")) {
                    // The counter shows the current length over a fixed 200, so typing "hello"
                    // displays "5/200" and clearing the field displays "0/200".
                    size.setText("0/200");
                } else {
                    size.setText(content.length() + "/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}

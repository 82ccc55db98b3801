/*
 * Shows one help topic: the string resource id comes from the HelpActivity.ARG_TEXT_ID extra and
 * is rendered as HTML with clickable links.
 */
package brasil.leonardo.letras.library.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import brasil.leonardo.letras.R;

public class TopicActivity extends BaseActivity {


    Integer mTextResourceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic);
        mTextResourceId = getIntent().getIntExtra(HelpActivity.ARG_TEXT_ID, 0);
        TextView articleTextView = findViewById(R.id.topicText);
        // LinkMovementMethod makes the links from the HTML text respond to taps.
        articleTextView.setMovementMethod(LinkMovementMethod.getInstance());
        articleTextView.setText(Html.fromHtml(getString(mTextResourceId)));
    }


}

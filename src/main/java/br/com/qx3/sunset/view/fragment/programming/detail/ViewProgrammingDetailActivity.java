/*
 * Renders one programming item from the intent into a fixed layout once, in onCreate; nothing is
 * refreshed afterwards.
 */
package br.com.qx3.sunset.view.fragment.programming.detail;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.programing.ProgramingBaseAdapter;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.view.BaseActivity;

import java.util.List;

/**
 * The whole of the programming item in PARAM_PROGRAMMING_ITEM: title, hour, plenaries,
 * description (its HTML when given) and speakers.
 */
public class ViewProgrammingDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_programming_detail);
        // The toolbar shows the screen's name, not the item's title, which has its own text view.
        initToolbar(getString(R.string.screen_programing));

        Programming programming = (Programming) getIntent().getSerializableExtra("PARAM_PROGRAMMING_ITEM");
        ((TextView) findViewById(R.id.txt_programming_title)).setText(programming.title);
        ((TextView) findViewById(R.id.txt_programming_hour)).setText(programming.getHour());
        // Plenary rows are built into the given layout by ProgramingBaseAdapter's static helper.
        ProgramingBaseAdapter.setPlenaries(this, (LinearLayout) findViewById(R.id.lnt_programming_plenaries), programming.plenaries);
        ((TextView) findViewById(R.id.txt_programming_description)).setText(TextUtils.isEmpty(programming.descriptionHTML) ? programming.description : Html.fromHtml(programming.descriptionHTML));

        LinearLayout lntSpeakers = findViewById(R.id.lnt_programming_speakers);
        // A null speakers list leaves the section empty; each speaker becomes a plain TextView
        // holding only the name.
        List<Speaker> speakers = programming.getSpeakers();
        if (speakers != null) {
            for (Speaker speaker : speakers) {
                TextView txtSpeaker = new TextView(this);
                txtSpeaker.setText(speaker.name);
                lntSpeakers.addView(txtSpeaker);
            }
        }
    }
}

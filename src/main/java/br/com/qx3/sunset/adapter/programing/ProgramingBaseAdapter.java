/*
 * Builds the row and day-header views of a programming list and leaves every value and action to a
 * subclass through abstract methods keyed by position. getView asks the subclass for the title,
 * hour, description, plenaries, images and flags, and wires each button to the matching action
 * with the row's position. Whether a row is happening now comes from the currentItems positions.
 * Together with the scheduled flag, that decides the hour colour and the observation through
 * ProgrammingIndicator. The subclass also supplies the row count and the items.
 */
package br.com.qx3.sunset.adapter.programing;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.ProgrammingIndicator;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Programming rows under day headers. The subclasses give each row's values and actions;
 * currentItems holds the positions of the sessions happening now, which are marked.
 */
public abstract class ProgramingBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    /**
     * Darkens a cover that asks for the effect, so text over it stays readable.
     */
    private static final int COVER_EFFECT_COLOR = Color.argb(96, 0, 0, 0);

    protected Context context;
    /**
     * These are the positions of the rows happening now; null marks none.
     */
    protected List<Integer> currentItems;

    public ProgramingBaseAdapter(Context context, List<Integer> currentItems) {
        this.context = context;
        this.currentItems = currentItems;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Header views are recycled like rows, so the text is set on every call with the row's
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.programming_header, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_programming_header)).setText(getHeaderText(position));
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.programming_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_programming_title)).setText(getItemTitle(position));

        // contains compares boxed values by equals, so position 3 matches an Integer 3 in the
        // list.
        boolean current = currentItems != null && currentItems.contains(position);
        // The indicator takes both flags and supplies the hour background, the observation text
        // and its colour used below.
        ProgrammingIndicator indicator = new ProgrammingIndicator(context, scheduled(position), current);
        TextView txtHour = convertView.findViewById(R.id.txt_programming_hour);
        txtHour.setText(getHour(position));
        txtHour.setBackgroundColor(indicator.backgroundColorHour);
        TextView txtObservation = convertView.findViewById(R.id.txt_programming_observation);
        // An empty observation hides the view so it takes no space; the text and colour are still
        // set.
        txtObservation.setVisibility(TextUtils.isEmpty(indicator.observation) ? View.GONE : View.VISIBLE);
        txtObservation.setText(indicator.observation);
        txtObservation.setTextColor(indicator.textColorObservation);

        TextView txtDescription = convertView.findViewById(R.id.txt_programming_description);
        // getDescription is asked twice per bind, so it should give the same value both times.
        txtDescription.setVisibility(TextUtils.isEmpty(getDescription(position)) ? View.GONE : View.VISIBLE);
        txtDescription.setText(getDescription(position));

        // The plenaries go into their own container, which setPlenaries rebuilds from scratch.
        setPlenaries(context, (LinearLayout) convertView.findViewById(R.id.lnt_programming_plenaries), getPlenaries(position));

        ImageView imgCover = convertView.findViewById(R.id.img_programming_cover);
        setImage(imgCover, getCoverUrl(position));
        // Setting TRANSPARENT clears a darkening that an earlier row left on a recycled view.
        imgCover.setColorFilter(existEffectCover(position) ? COVER_EFFECT_COLOR : Color.TRANSPARENT);
        setImage((ImageView) convertView.findViewById(R.id.img_programming_avatar), getAvatarUrl(position));

        TextView btnSchedule = convertView.findViewById(R.id.btn_programming_schedule);
        btnSchedule.setVisibility(hasSchedule(position) ? View.VISIBLE : View.GONE);
        // scheduled also drives the selected state, the label and the indicator, so the button and
        // the hour colour agree.
        btnSchedule.setSelected(scheduled(position));
        btnSchedule.setText(scheduled(position) ? R.string.lbl_schedule_remove : R.string.lbl_schedule_add);
        btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are replaced on every bind so a recycled view acts on its new
                // position.
                actionSchedule(position);
            }
        });

        View btnSendQuestion = convertView.findViewById(R.id.btn_programming_send_question);
        View btnSeeQuestions = convertView.findViewById(R.id.btn_programming_see_questions);
        // A single hasQuestion flag shows or hides both question buttons together.
        btnSendQuestion.setVisibility(hasQuestion(position) ? View.VISIBLE : View.GONE);
        btnSeeQuestions.setVisibility(hasQuestion(position) ? View.VISIBLE : View.GONE);
        btnSendQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSendQuestion(position);
            }
        });
        btnSeeQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSeeQuestions(position);
            }
        });

        View btnSeeMore = convertView.findViewById(R.id.btn_programming_see_more);
        // The flag is inverted: true hides the button.
        btnSeeMore.setVisibility(hideSeeMore(position) ? View.GONE : View.VISIBLE);
        btnSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionSeeMore(position);
            }
        });
        return convertView;
    }

    /**
     * One label per plenary, in the plenary's colour.
     */
    public static void setPlenaries(Context context, LinearLayout layout, List<Plenary> plenaries) {
        // Clearing first stops a recycled row from keeping the labels of an earlier row.
        layout.removeAllViews();
        // A null list leaves the container empty.
        if (plenaries != null) {
            for (Plenary plenary : plenaries) {
                TextView txtPlenary = new TextView(context);
                txtPlenary.setText(plenary.name);
                txtPlenary.setTextColor(plenary.color);
                layout.addView(txtPlenary);
            }
        }
    }

    private void setImage(ImageView imageView, String url) {
        // The loader is still called for an empty url; only the view's visibility changes.
        imageView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * This is asked with the row's position, so rows of the same day should give the same text.
     */
    protected abstract String getHeaderText(int position);

    protected abstract String getItemTitle(int position);

    protected abstract String getCoverUrl(int position);

    /**
     * True darkens the cover with COVER_EFFECT_COLOR.
     */
    protected abstract boolean existEffectCover(int position);

    protected abstract String getAvatarUrl(int position);

    /**
     * This only decides whether the schedule button shows; scheduled picks its label and state.
     */
    protected abstract boolean hasSchedule(int position);

    protected abstract boolean hasQuestion(int position);

    protected abstract void actionSendQuestion(int position);

    protected abstract void actionSeeQuestions(int position);

    protected abstract void actionSchedule(int position);

    protected abstract String getHour(int position);

    protected abstract String getDescription(int position);

    protected abstract List<Plenary> getPlenaries(int position);

    /**
     * This is read for the indicator, the button's selected state and its label.
     */
    protected abstract boolean scheduled(int position);

    protected abstract void actionSeeMore(int position);

    /**
     * True hides the see-more button.
     */
    protected abstract boolean hideSeeMore(int position);
}

/*
 * Binds question rows in a RecyclerView from a list held by the adapter. Each ViewHolder looks up
 * its three text views once, when it is created, and onBindViewHolder fills them from the question
 * at the position. update swaps in a new list and redraws every row.
 */
package br.com.qx3.sunset.adapter.programing.question;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.programming.ProgrammingQuestion;

import java.util.List;

/**
 * Questions with their date and status.
 */
public class ProgrammingMyQuestionsAdapter extends RecyclerView.Adapter<ProgrammingMyQuestionsAdapter.ViewHolder> {

    private Context context;
    private List<ProgrammingQuestion> questions;

    public ProgrammingMyQuestionsAdapter(Context context, List<ProgrammingQuestion> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A new row view is inflated only when no recycled holder is free.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.programming_question_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProgrammingQuestion question = questions.get(position);
        holder.txtMessage.setText(question.message);
        holder.txtDate.setText(question.date);
        holder.txtStatus.setText(question.status);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public void update(List<ProgrammingQuestion> questions) {
        this.questions = questions;
        // Every row is rebound, since it is unknown which entries changed.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtMessage;
        TextView txtDate;
        TextView txtStatus;

        /**
         * Looking the views up here spares a findViewById on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            txtMessage = itemView.findViewById(R.id.txt_question_message);
            txtDate = itemView.findViewById(R.id.txt_question_date);
            txtStatus = itemView.findViewById(R.id.txt_question_status);
        }
    }
}

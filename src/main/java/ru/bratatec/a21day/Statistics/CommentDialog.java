package ru.bratatec.a21day.Statistics;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ru.bratatec.a21day.R;

/**
 * Shows the log lines of one calendar day and their count.
 */
public class CommentDialog extends DialogFragment {

    String text;
    int count;

    // Called before show
    public void setContent(String text, int count) {
        this.text = text;
        this.count = count;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the content is attached
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_stat, container, false);

        TextView countView = (TextView) v.findViewById(R.id.textViewDialogCount);
        TextView textView = (TextView) v.findViewById(R.id.textViewDialogText);
        countView.setText(getString(R.string.entries) + ": " + count);
        textView.setText(text);

        Button okButton = (Button) v.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }
}

package ru.bratatec.a21day.Performance;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ru.bratatec.a21day.R;

/**
 * Asks for a comment and puts it into the host's textViewAddCom, where the next "+" picks it up.
 * Both hosts use activity_performance.
 */
public class CommentDialogFragment extends DialogFragment {

    EditText commentEdit;
    Button okButton;
    Button cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_comment, container, false);

        commentEdit = (EditText) v.findViewById(R.id.editTextAddCom);
        okButton = (Button) v.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text keeps the placeholder, so no comment goes with the next "+"
                String text = commentEdit.getText().toString().trim();
                if (!text.isEmpty()) {
                    TextView commentView = (TextView) getActivity().findViewById(R.id.textViewAddCom);
                    commentView.setText(text);
                }
                dismiss();
            }
        });

        cancelButton = (Button) v.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }
}

/*
 * Confirmation dialog for deleting one item. The host first sets the item id with setItemId, and
 * its Context must implement DeleteListener. OK passes the stored id to onDelete, while Cancel
 * only dismisses the dialog.
 */
package ru.bratatec.a21day;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DeleteDialogFragment extends DialogFragment {

    /**
     * Defaults to 0 if setItemId is not called before OK is pressed. It is held only in this
     * field.
     */
    long itemId;

    TextView textView;
    Button okButton;
    Button cancelButton;

    DeleteListener listener;

    public interface DeleteListener {
        void onDelete(Long id);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature has to be requested before content is added to the window, which is
        // why this comes before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_del, container, true);

        textView = v.findViewById(R.id.textViewDel);
        okButton = v.findViewById(R.id.buttonOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                     // OK does not dismiss the dialog itself. Closing it is left to the listener.
                     listener.onDelete(itemId);
            }
        });

        cancelButton = v.findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteDialogFragment.this.dismiss();
            }
        });
        textView.setText(getString(R.string.delete)+"?");

        return v;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting at attach time makes a host without DeleteListener fail here rather than on
            // the first click.
            listener = (DeleteListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DeleteListener");
        }
    }

}

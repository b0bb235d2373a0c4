/*
 * Shows an "about the app" dialog built from string resources: a title, a text block, a thanks
 * line and a link line, plus an OK button that closes it. All work happens in onCreateView, which
 * fills each TextView and wires the button.
 */
package ru.bratatec.a21day.AboutApp;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ru.bratatec.a21day.R;

public class AboutAppFragment extends DialogFragment {

    /**
     * The title feature is requested first because window features must be requested before the
     * dialog's content is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Убираем заголовок в диалоговом окне
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View v = inflater.inflate(R.layout.fragment_abouapp, container, true);
        TextView textViewFrag1 = (TextView)v.findViewById(R.id.textViewFrag1);
        textViewFrag1.setText(getString(R.string.about_app));

        TextView textViewFrag4 = (TextView)v.findViewById(R.id.textViewFrag4);
        textViewFrag4.setText(getString(R.string.about_app_thanks));

        //Обработка текста
        TextView textViewFrag2 = (TextView)v.findViewById(R.id.textViewFrag2);
        textViewFrag2.setText(getString(R.string.about_app_text));

        //Обработка ссылки на приложение
        TextView textViewFrag3 = (TextView)v.findViewById(R.id.textViewFrag3);
        textViewFrag3.setText(R.string.linkApp);

        //Обработка кнопки OK
        Button buttonFrag1 = (Button)v.findViewById(R.id.buttonFrag1);
        buttonFrag1.setText(getString(R.string.ok));
        buttonFrag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss closes the dialog and removes this fragment, so no result is passed
                // back.
                dismiss();
            }
        });

        return v;
    }
}

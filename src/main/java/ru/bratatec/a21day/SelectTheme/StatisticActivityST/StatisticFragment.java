/*
 * Shows one statistics page built from text passed in as fragment arguments. newInstance packs
 * eight display strings, an ad counter and an ads flag into a Bundle under fixed keys.
 * onCreateView inflates the layout, reads the same keys back and writes each string into its
 * TextView. onAttach requires the hosting context to implement Host. The key strings in
 * newInstance and onCreateView must match exactly, because a mismatch silently falls back to the
 * defaults instead of failing.
 */
package ru.bratatec.a21day.SelectTheme.StatisticActivityST;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ru.bratatec.a21day.R;

/**
 * Fragment that shows the statistic texts passed in its arguments.
 */
public class StatisticFragment extends Fragment {
    TextView alarmView;
    TextView celView;
    TextView comView;
    TextView dayConstView;
    TextView progressView;
    TextView dateConstView;
    TextView dateView;
    TextView statView;
    Button editButton;

    /**
     * Copied from the arguments in onCreateView; they become 0 and false when the keys are absent.
     */
    int counterAd;
    boolean inclusionAds;

    Host host;

    /**
     * Arguments set through setArguments are kept when the system recreates the fragment, unlike
     * constructor parameters, so this factory is the way to build the fragment. The mixed-case
     * "inclusionADS" key has to match the one read in onCreateView.
     */
    public static StatisticFragment newInstance(String alarmText, String celText, String comText, String dayConst, String progress, String dateConst, String date, String stat, int counterAd, boolean inclusionAds) {
        StatisticFragment fragment = new StatisticFragment();
        Bundle args = new Bundle();
        args.putString("string_textViewAlarm", alarmText);
        args.putString("string_textViewCel", celText);
        args.putString("string_textViewCom", comText);
        args.putString("string_textViewDayConst", dayConst);
        args.putString("string_textViewProgress", progress);
        args.putString("string_textViewDateConst", dateConst);
        args.putString("string_textViewDate", date);
        args.putString("string_textViewStat", stat);
        args.putInt("counterAd", counterAd);
        args.putBoolean("inclusionADS", inclusionAds);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_statistics_noad, container, false);

        // getArguments returns null for a fragment not built by newInstance, and the getInt call
        // below would then throw, so callers must go through newInstance.
        Bundle args = getArguments();
        celView = (TextView) rootView.findViewById(R.id.textViewCel);
        comView = (TextView) rootView.findViewById(R.id.textViewCom);
        dayConstView = (TextView) rootView.findViewById(R.id.textViewDayConst);
        progressView = (TextView) rootView.findViewById(R.id.textViewProgress);
        dateConstView = (TextView) rootView.findViewById(R.id.textViewDateConst);
        dateView = (TextView) rootView.findViewById(R.id.textViewDate);
        alarmView = (TextView) rootView.findViewById(R.id.textViewAlarm);
        statView = (TextView) rootView.findViewById(R.id.textViewStat);
        counterAd = args.getInt("counterAd", 0);
        inclusionAds = args.getBoolean("inclusionADS", false);
        // Missing keys default to null, and a null setText shows an empty view.
        alarmView.setText(args.getString("string_textViewAlarm", null));
        celView.setText(args.getString("string_textViewCel", null));
        comView.setText(args.getString("string_textViewCom", null));
        dayConstView.setText(args.getString("string_textViewDayConst", null));
        progressView.setText(args.getString("string_textViewProgress", null));
        dateConstView.setText(args.getString("string_textViewDateConst", null));
        dateView.setText(args.getString("string_textViewDate", null));
        statView.setText(args.getString("string_textViewStat", null));


        editButton = (Button) rootView.findViewById(R.id.buttonEdit);

        return rootView;
    }



    /**
     * Declares no methods, so it serves only as the type that onAttach checks the hosting activity
     * against.
     */
    public interface Host {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Any context that does not implement Host fails this cast. The rethrown exception
            // carries the context's toString as its message, so the fragment fails when attached
            // rather than later.
            host = (Host) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }
    }
}

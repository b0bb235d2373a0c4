package ru.bratatec.a21day.Statistics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ru.bratatec.a21day.R;

/**
 * Grid adapter for one month: each cell shows one entry of dayLabels, colored by mode, with
 * backgrounds for today and for marked dates.
 */
public class CalendarGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    String[] dayLabels;
    private String[] weekdayLabels;
    String[] markedDates;
    private String todayLabel;
    private int startOffset;
    int year;
    int month;

    int mode;

    GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();

    /**
     * dLabels sets the cell count; mMarkedDates must be non-null, since getView walks it for every
     * cell.
     */
    public CalendarGridAdapter(Context mContext, String[] dLabels, String[] wLabels, int mStartOffset,
                               String today, int set_year, int set_month, int set_mode,
                               String[] mMarkedDates) {
        this.context = mContext;
        this.dayLabels = dLabels;
        this.weekdayLabels = wLabels;
        this.startOffset = mStartOffset;
        this.todayLabel = today;
        this.year = set_year;
        this.month = set_month;
        this.mode = set_mode;
        this.markedDates = mMarkedDates;
    }

    @Override
    public int getCount() {
        return dayLabels.length;
    }

    @Override
    public Object getItem(int position) {
        return dayLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null) {
            // The inflater is fetched only when no recycled view is passed in, so it stays null
            // until the first new cell is built.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid, parent, false);
        }
        TextView textBox = (TextView) convertView.findViewById(R.id.textViewGrid);
        String monthtxt = "";
        // Positions 0..6 are the first grid row and get the normal typeface.
        if (position<=6){
            textBox.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // Each mode picks two of the first seven positions to highlight: 1 gives 0 and 6, 2 gives
        // 5 and 6, 3 gives 0 and 1. Any other mode highlights none.
        if(mode == 1){
            if (position == 0 | position == 6){
                textBox.setTextColor(Color.parseColor("#FF4081"));
            }
        }
        if(mode == 2){
            if (position == 5 | position == 6){
                textBox.setTextColor(Color.parseColor("#FF4081"));
            }
        }
        if(mode == 3){
            if (position == 0 | position == 1){
                textBox.setTextColor(Color.parseColor("#FF4081"));
            }
        }
        textBox.setText(dayLabels[position]);
        // month is zero-based, so 1 is added and padded to two digits: month 2 gives "03", month
        // 10 gives "11".
        if ((month+1)<10){
            String z = "0";
            monthtxt = z.concat(String.valueOf(month+1));
        }
        else{
            monthtxt = String.valueOf(month+1);
        }
        // Key in the form day/MM/year, compared character for character with markedDates, so both
        // must use the same day format.
        String txt = dayLabels[position]+"/"+monthtxt+"/"+String.valueOf(year);
        // The label, the year and the month are compared with the current date.
        if(textBox.getText().toString().equals(todayLabel) & year == calendar.get(Calendar.YEAR) & month == calendar.get(Calendar.MONTH))textBox.setBackgroundResource(R.drawable.day_calendar2);
        // The marked background is applied after the today background, so a marked cell shows the
        // marked style even when it is today.
        for(int i = 0; i < markedDates.length; i++){
            if(txt.equals(markedDates[i])){
                textBox.setBackgroundResource(R.drawable.day_calendar1);
            }
        }
        return convertView;
    }
}

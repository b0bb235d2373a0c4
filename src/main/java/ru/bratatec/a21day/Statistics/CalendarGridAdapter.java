/*
 * Turns an array of day labels into a grid with one text cell per label, and colours each cell as
 * it is bound. The weekStart value picks which two of the first seven positions get pink text. A
 * cell whose label matches todayLabel, when the adapter's year and month equal the current ones,
 * gets one background. A cell whose "label/MM/year" key appears in markedDates gets another
 * background. The current date is read once, when the adapter is created, through the calendar
 * field.
 */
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

    int weekStart;

    /**
     * Filled with the current time when the adapter is created, so the "today" check in getView
     * uses that moment, not the time each cell is drawn.
     */
    GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();

    /**
     * dayLabels sets the cell count; markedDates must be non-null, since getView walks it for every
     * cell.
     */
    public CalendarGridAdapter(Context context, String[] dayLabels, String[] weekdayLabels, int startOffset,
                               String today, int year, int month, int weekStart,
                               String[] markedDates) {
        this.context = context;
        this.dayLabels = dayLabels;
        this.weekdayLabels = weekdayLabels;
        this.startOffset = startOffset;
        this.todayLabel = today;
        this.year = year;
        this.month = month;
        this.weekStart = weekStart;
        this.markedDates = markedDates;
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
        // Existing rows are reused as they are; a new row is inflated only when there is none. The
        // inflater is fetched lazily on the first inflate.
        if (convertView==null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_grid, parent, false);
        }
        TextView textBox = (TextView) convertView.findViewById(R.id.textViewGrid);
        String monthtxt = "";
        // Only the first seven positions have their typeface set here, and it is set to normal.
        if (position<=6){
            textBox.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // Each weekStart picks two of the first seven positions to highlight: 1 gives 0 and 6, 2
        // gives 5 and 6, 3 gives 0 and 1. Any other value highlights none.
        if(weekStart == 1){
            if (position == 0 | position == 6){
                textBox.setTextColor(Color.parseColor("#FF4081"));
            }
        }
        if(weekStart == 2){
            if (position == 5 | position == 6){
                textBox.setTextColor(Color.parseColor("#FF4081"));
            }
        }
        if(weekStart == 3){
            if (position == 0 | position == 1){
                textBox.setTextColor(Color.parseColor("#FF4081"));
            }
        }
        textBox.setText(dayLabels[position]);
        // month is zero-based, matching Calendar.MONTH on the today check, so one is added and the
        // result padded to two digits: index 2 gives "03", index 10 gives "11".
        if ((month+1)<10){
            monthtxt = "0".concat(String.valueOf(month+1));
        }
        else{
            monthtxt = String.valueOf(month+1);
        }
        // Key in the same form as the markedDates entries: label "5" with month index 2 and year Y
        // gives "5/03/Y".
        String dateKey = dayLabels[position]+"/"+monthtxt+"/"+String.valueOf(year);
        // The label, the year and the month are compared with the current date.
        if(textBox.getText().toString().equals(todayLabel) & year == calendar.get(Calendar.YEAR) & month == calendar.get(Calendar.MONTH))textBox.setBackgroundResource(R.drawable.day_calendar2);
        // This runs after the today check, so a marked cell that is also today ends up with
        // day_calendar1. The loop does not stop at the first match, and duplicate entries only set
        // the same background again.
        for(int i = 0; i < markedDates.length; i++){
            if(dateKey.equals(markedDates[i])){
                textBox.setBackgroundResource(R.drawable.day_calendar1);
            }
        }
        return convertView;
    }
}

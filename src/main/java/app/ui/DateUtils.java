/*
 * Date helpers for screens: reformatting date strings between fixed patterns, reading the current
 * month and day, New York time formats, and date pickers that write the chosen date into a
 * TextView. The reformatters parse with one SimpleDateFormat and print with another, returning
 * "DateError" when parsing fails. Formatters are created anew on each call, and calendar is the
 * only instance state, reassigned by each method that uses it.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Indexed by month number minus one; September is written "SEPT", four letters unlike the
     * others.
     */
    private String [] shortMonths = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEPT", "OCT", "NOV", "DEC"};

    private String [] longMonths = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    private Calendar calendar;

    /**
     * Reads month/day/year and prints the abbreviated month, an unpadded day and the year in the
     * default locale. parse reads only a leading match, so trailing text such as a time is
     * ignored. Input that does not parse gives "DateError".
     */
    public static String formatMonthDate(final String date) {

        DateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        DateFormat outputFormat = new SimpleDateFormat("MMM d, yyyy");

        String sdate = "DateError";
        try {
            Date d = format.parse(date);
            sdate = outputFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdate;
    }

    public String normalizeDateTime(final String date) {
        // The pattern requires the time part to parse, but only month/day/year reaches the output.
        DateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss", Locale.ENGLISH);

        DateFormat outputFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

        String sdate = "DateError";
        try {
            Date d = format.parse(date);
            sdate = outputFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdate;
    }


    public SimpleDateFormat getEasternDateTimeFormat () {

        // Uses a 12-hour clock with an AM/PM marker and ends with a space. The New York zone makes
        // output follow US Eastern time, daylight saving included.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa ", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        return sdf;

    }

    public String getEasternTimeNow () {

        // Formats the current instant as 24-hour New York time, and the format's trailing space
        // stays in the result.
        return getEasternTimeFormat().format(new Date());

    }

    public SimpleDateFormat getEasternTimeFormat () {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss ", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        return sdf;

    }

    public String getMonthAbbreviation() {

        // Reassigned on every call, so calendar only ever holds the latest call's time.
        calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String dateString = sdf.format(date);

        // The two-digit month in the default zone picks the array entry, so "03" parses to 3 and
        // gives index 2, "MAR".
        return shortMonths[Integer.parseInt(dateString) - 1];
    }

    public String getDayOfMonth() {

        calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        String dateString = sdf.format(date);

        // Zero-padded day of month in the default zone, such as "05".
        return dateString;
    }


    /**
     * Opens a picker set to today that blocks earlier days, then writes the chosen date into the
     * TextView as unpadded month/day/year.
     */
    public void showMinDatePicker(TextView textView, Context context) {

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, hence the +1, so monthOfYear 0 with
                        // day 5 prints as "1/5/" followed by the year.
                        textView.setText((monthOfYear + 1) + "/" + dayOfMonth
                                + "/" + year);
                    }
                }, mYear, mMonth, mDay);

        // The minimum is the current instant, so today stays selectable while every earlier day is
        // blocked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() );

        datePickerDialog.show();
    }

    // Names the screens call: a release date keeps its date part; a delivery date is picked from today on.
    public String formatDate(String date) { return normalizeDateTime(date); }
    public void showDatePicker(TextView textView, Context context) { showMinDatePicker(textView, context); }

    /**
     * Same as showMinDatePicker, except the picker is capped at today, so only today and past days
     * can be chosen.
     */
    public void showMaxDatePicker(TextView textView, Context context) {

        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        textView.setText((monthOfYear + 1) + "/" + dayOfMonth
                                + "/" + year);
                    }
                }, mYear, mMonth, mDay);

        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() );

        datePickerDialog.show();
    }


}

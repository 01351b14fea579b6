/*
 * Time and language settings page. A language spinner is filled on the main thread from an adapter
 * built on a background executor after a short delay, and any pick only shows a toast. The clock
 * footer, the time-zone text and the date-settings card are filled straight away. The region row
 * shows the default locale's country in landscape and is hidden otherwise.
 */
package com.torrebex.hyperdroid.settings.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.settings.Const;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinnerText;
import com.torrebex.hyperdroid.config.Dates;
import com.torrebex.hyperdroid.config.languages.Languages;
import com.torrebex.hyperdroid.intents.Device;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class UITimeLang extends Fragment {

    private MainActivityInterface mainActivity;

    private TextView txt_region, text_clock_footer;
    private RelativeLayout txt_region_content;

    private Context context;

    private UISettingsCardSpinner spinner_language;
    private UISettingsCardSpinnerText txt_time_zone;

    private UISettingsCard btn_settings_date_time;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_time_lang, container, false);

        mainActivity = (MainActivityInterface) rootView.getContext();
        context = rootView.getContext();

        // Initialize views
        txt_region = rootView.findViewById(R.id.txt_region);
        txt_time_zone = rootView.findViewById(R.id.txt_time_zone);
        spinner_language = rootView.findViewById(R.id.spinner_language);

        text_clock_footer = rootView.findViewById(R.id.txt_clock_footer);

        btn_settings_date_time = rootView.findViewById(R.id.btn_settings_date_time);

        txt_region_content = rootView.findViewById(R.id.txt_region_content);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Locale and orientation are read on the main thread before the background task starts;
        // the region row below uses them.
        Locale current = Locale.getDefault();
        int orientation = getResources().getConfiguration().orientation;

        // Run time difficult task in the background
        AppExecutors.getSingleExecutor().execute(() -> {

            try {
                // Sleep for 500 millisecond
                Thread.sleep(Const.DELAY_TO_RUN_EXECUTOR);
            } catch (InterruptedException e) {
            }

            // The adapter wraps Languages.LANGUAGES_STRINGS and needs no view, so it is built off
            // the main thread; handing it to the spinner waits for the posted runnable.
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context,
                    R.layout.ui_spinner_item, Languages.LANGUAGES_STRINGS);

            // Update Spinners
            new Handler(Looper.getMainLooper()).post(() -> {

                // Set the adapter & default selection pos to Spinner
                spinner_language.setSpinnerAdapter(adapter);
                // Starts on the index Languages.getLangPosition returns for this context.
                spinner_language.setSpinnerSelection(Languages.getLangPosition(context));

                // Attached after the selection is set; each call passes the picked position to
                // setAppLanguage.
                spinner_language.setItemSelectListener(
                        this::setAppLanguage
                );

            });

        });


        text_clock_footer.setText(Dates.getDateFormatted(Global.DATE_FORMAT_SETTINGS_LANG, "EEEE, MMMM d, yyyy"));
        txt_time_zone.setSpinnerText(getTimeZoneString());


        btn_settings_date_time.setOnCardClickListener(
                v -> Device.openDateSettings(context)
        );


        // Update data
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            txt_region.setText(current.getDisplayCountry());

        } else {
            // GONE removes the region row from the layout entirely, so it takes no space.
            txt_region_content.setVisibility(View.GONE);
        }

    }

    /**
     * Builds "(UTC ±H[:MM]) name (id)" from the default zone's offset at the current time, so
     * daylight saving is included. Example: an offset of 19800000 ms gives hours 5, minutes 30 and
     * "(UTC +5:30) …". An offset of -18000000 gives sign "-", hours 5, minutes 0 and "(UTC -5) …",
     * with the minutes part left out. Any exception returns "Default".
     */
    private String getTimeZoneString() {

        try {

            TimeZone tz = TimeZone.getDefault();
            Calendar cal = Calendar.getInstance();
            int offset = tz.getOffset(cal.getTimeInMillis());

            String sign = "+";
            if (offset < 0) {
                sign = "-";
            }

            // Sign is added separately, so keep the hours and minutes positive
            int hours = Math.abs(offset / 3600000);
            // Java's % keeps the dividend's sign: -19800000 / 60000 is -330, and -330 % 60 is -30,
            // which abs turns into 30.
            int minutes = Math.abs(offset / 60000 % 60);

            // Locale.ROOT keeps the zero-padded minute digits in Western Arabic form under any
            // default locale.
            return "(UTC " + sign + hours + (minutes != 0 ? String.format(Locale.ROOT, ":%02d", minutes) : "") + ") " + tz.getDisplayName() + " (" + tz.getID() + ")";

        } catch (Exception e) {
            return "Default";
        }

    }

    /**
     * The position is not used; every pick shows the same fixed toast.
     */
    private void setAppLanguage(int position) {
        Toast.makeText(context, "Coming soon !!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clear data
        mainActivity = null;
        // Clearing the card listener drops the lambda that holds the context.
        btn_settings_date_time.setOnCardClickListener(null);

    }

}

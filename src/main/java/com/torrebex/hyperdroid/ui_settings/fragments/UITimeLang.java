/*
 * Settings page for time and language. It shows today's date, the device time zone with its offset
 * from UTC, the language list and, in landscape only, the default locale's country. The language
 * adapter is built on a background executor and bound on the main thread. The date, time zone and
 * country text are filled in directly in onViewCreated. Tapping the date and time card opens the
 * system date settings, and that click listener is removed in onDestroyView.
 */
package com.torrebex.hyperdroid.ui_settings.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.config.Dates;
import com.torrebex.hyperdroid.config.languages.Languages;
import com.torrebex.hyperdroid.intents.Device;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.variables.Global;
import com.torrebex.hyperdroid.components.cards.UISettingsCard;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinner;
import com.torrebex.hyperdroid.components.cards.UISettingsCardSpinnerText;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class UITimeLang extends Fragment {

  public Context context;
  public MainActivityInterface mainActivity;
  public TextView dateText,countryText;
  public UISettingsCardSpinnerText timeZoneCard;
  public UISettingsCardSpinner languageSpinner;
  public UISettingsCard dateTimeCard;
  public RelativeLayout countryLayout;

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState){
    // The locale is read once here and used only for the country name shown in landscape.
    Locale locale = Locale.getDefault();
    int orientation = context.getResources().getConfiguration().orientation;
    AppExecutors.getSingleExecutor().execute(() -> {
      // Built on the executor, then handed to the main handler, because the spinner may only be
      // updated on the main thread.
      ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(context, R.layout.ui_spinner_item, Languages.LANGUAGES_STRINGS);
      AppExecutors.mainHandler().post(() -> {
        languageSpinner.setSpinnerAdapter(adapter);
        languageSpinner.setSpinnerSelection(Languages.getLangPosition(context));
      });
    });
    dateText.setText(Dates.getDateFormatted(Global.DATE_FORMAT_SETTINGS_LANG,"EEEE, MMMM d, yyyy"));
    String timezone;
    try {
      TimeZone zone = TimeZone.getDefault();
      // getOffset at the current instant includes any daylight saving shift in force now, so the
      // shown offset can change through the year.
      int offset = zone.getOffset(Calendar.getInstance().getTimeInMillis());
      String sign = offset >= 0 ? "+" : "-";
      // Offset in hours and, when it has them, minutes; the sign is passed apart
      int minutes = Math.abs(offset / 60000 % 60);
      timezone = context.getString(R.string.time_zone_info,sign,Math.abs(offset / 3600000) + (minutes != 0 ? String.format(Locale.ROOT, ":%02d", minutes) : ""),zone.getDisplayName(),zone.getID());
    } catch (Exception e){
      timezone = context.getString(R.string.time_zone_unavailable);
    }
    timeZoneCard.setSpinnerText(timezone);
    dateTimeCard.setOnCardClickListener(v -> Device.openDateSettings(context));
    // In portrait the whole country row is removed from the layout rather than left empty.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE){
      countryText.setText(locale.getDisplayCountry());
    } else {
      countryLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    View view = inflater.inflate(R.layout.fragment_ui_time_lang,container,false);
    context = view.getContext();
    mainActivity = (MainActivityInterface)context;
    countryText = view.findViewById(R.id.date_time_country);
    timeZoneCard = view.findViewById(R.id.time_zone_card);
    languageSpinner = view.findViewById(R.id.time_region_spinner);
    dateText = view.findViewById(R.id.ui_settings_date);
    dateTimeCard = view.findViewById(R.id.card_set_time);
    countryLayout = view.findViewById(R.id.date_time_country_lo);
    return view;
  }

  @Override
  public final void onDestroyView(){
    super.onDestroyView();
    mainActivity = null;
    dateTimeCard.setOnCardClickListener(null);
  }
}

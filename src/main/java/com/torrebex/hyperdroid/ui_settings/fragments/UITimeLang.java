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

  public Context c;
  public MainActivityInterface ma;
  public TextView t_date,t_country;
  public UISettingsCardSpinnerText t_timezone;
  public UISettingsCardSpinner s_region;
  public UISettingsCard c_dialog;
  public RelativeLayout lo1;

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState){
    Locale locale = Locale.getDefault();
    int i = c.getResources().getConfiguration().orientation;
    AppExecutors.getSingleExecutor().execute(() -> {
      ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(c, R.layout.ui_spinner_item, Languages.LANGUAGES_STRINGS);
      AppExecutors.mainHandler().post(() -> {
        s_region.setSpinnerAdapter(adapter);
        s_region.setSpinnerSelection(Languages.getLangPosition(c));
      });
    });
    t_date.setText(Dates.getDateFormatted(Global.DATE_FORMAT_SETTINGS_LANG,"EEEE, MMMM d, yyyy"));
    String timezone;
    try {
      TimeZone zone = TimeZone.getDefault();
      int offset = zone.getOffset(Calendar.getInstance().getTimeInMillis());
      String sign = offset >= 0 ? "+" : "-";
      // Offset in hours and, when it has them, minutes; the sign is passed apart
      int minutes = Math.abs(offset / 60000 % 60);
      timezone = c.getString(R.string.time_zone_info,sign,Math.abs(offset / 3600000) + (minutes != 0 ? String.format(Locale.ROOT, ":%02d", minutes) : ""),zone.getDisplayName(),zone.getID());
    } catch (Exception e){
      timezone = c.getString(R.string.time_zone_unavailable);
    }
    t_timezone.setSpinnerText(timezone);
    c_dialog.setOnCardClickListener(v -> Device.openDateSettings(c));
    if (i == Configuration.ORIENTATION_LANDSCAPE){
      t_country.setText(locale.getDisplayCountry());
    } else {
      lo1.setVisibility(View.GONE);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater i, ViewGroup viewGroup, Bundle savedInstanceState){
    View v = i.inflate(R.layout.fragment_ui_time_lang,viewGroup,false);
    c = v.getContext();
    ma = (MainActivityInterface)c;
    t_country = v.findViewById(R.id.date_time_country);
    t_timezone = v.findViewById(R.id.time_zone_card);
    s_region = v.findViewById(R.id.time_region_spinner);
    t_date = v.findViewById(R.id.ui_settings_date);
    c_dialog = v.findViewById(R.id.card_set_time);
    lo1 = v.findViewById(R.id.date_time_country_lo);
    return v;
  }

  @Override
  public final void onDestroyView(){
    super.onDestroyView();
    ma = null;
    c_dialog.setOnCardClickListener(null);
  }
}

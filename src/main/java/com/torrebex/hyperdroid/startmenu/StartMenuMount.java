/*
 * Wires up the start menu search: a SearchAppAdapter on the results list, a tap that launches the
 * tapped result, and two buttons whose action depends on the query length. With fewer than two
 * characters typed, each button opens a fixed web search. Otherwise both act on the first current
 * match: one launches it and the other opens its app settings.
 */
package com.torrebex.hyperdroid.startmenu;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.apps.intents.Apps;

import java.util.List;

public class StartMenuMount {

    public static SearchAppAdapter setupSearchApp(Context context, RecyclerView searchResultRecyclerView, List<StartMenuApp> mData, EditText searchBox, Button translateBtn, Button wikipediaBtn){
        searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        SearchAppAdapter searchAppAdapter = new SearchAppAdapter(context, mData);
        searchResultRecyclerView.setAdapter(searchAppAdapter);

        searchAppAdapter.setOnItemClickListener(position -> {
            // mData is the list the adapter filters in place, so the row position indexes the
            // current match, not the original list.
            Apps.openApp(context, mData.get(position).getPackageName());
        });

        translateBtn.setOnClickListener(view -> {
            if (searchBox.length() < 2){
                Apps.openUrl(context, "https://www.google.com/search?q=Translate");
            } else {
                // Nothing happens when the query matches no app.
                StartMenuApp firstItem = searchAppAdapter.getFirstItem();
                if (firstItem != null) {
                    Apps.openApp(context, firstItem.getPackageName());
                }
            }

        });

        wikipediaBtn.setOnClickListener(view -> {
            if (searchBox.length() < 2){
                Apps.openUrl(context, "https://www.google.com/search?q=Today%20in%20history");
            } else {
                StartMenuApp firstItem = searchAppAdapter.getFirstItem();
                if (firstItem != null) {
                    Apps.openAppSettings(context, firstItem.getPackageName());
                }
            }

        });

        return searchAppAdapter;
    }
}

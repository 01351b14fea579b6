/*
 * Shows a titled list dialog of icon packs and reports the tapped pack to a caller-supplied
 * listener. Each IconPackItem is copied into a key-value row, and a SimpleAdapter binds the rows'
 * icon and name to the list layout. The click handler reads the chosen row by its index and passes
 * its name, package name and icon on.
 */
package com.torrebex.hyperdroid.app_icons.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.IconPackItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogIconPacks {
    public interface IconPackSelectionListener {
        void onIconPackSelected(String entryName, String packageName, Drawable icon);
    }
    public static void show(Context context, List<IconPackItem> iconPacksList, IconPackSelectionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.UIAlertDialog);
        builder.setTitle("Select Icon Pack");

        // Rows keep the same order as iconPacksList, so the click index `which` maps straight back
        // to the matching row.
        List<Map<String, Object>> data = new ArrayList<>();
        for (IconPackItem item: iconPacksList) {
            Map<String, Object> map = new HashMap<>();
            map.put("icon", item.icon);
            map.put("name", item.name);
            map.put("packageName", item.packageName);
            data.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(builder.getContext(), data, R.layout.settings_app_icons_dialog_list,new String[]{"icon", "name"}, new int[]{R.id.icon, R.id.name});
        // SimpleAdapter's default binding for an ImageView handles only resource ids and strings.
        // A Drawable value is set here directly, and returning true skips the default binding.
        adapter.setViewBinder((view, data1, textRepresentation) -> {
            if(view.getId() == R.id.icon){
                if (data1 instanceof Drawable) {
                    ((ImageView)view).setImageDrawable((Drawable) data1);
                    return true;
                }
            }
            // Returning false lets the name text, or an icon value that is not a Drawable, fall
            // through to SimpleAdapter's default binding.
            return false;
        });
        builder.setAdapter(adapter, (dialog, which) -> {
            String entryName = (String) data.get(which).get("name");
            String packageName = (String) data.get(which).get("packageName");
            Drawable icon = (Drawable) data.get(which).get("icon");
            // With a null listener, a tap only closes the dialog and nothing is reported.
            if (listener != null) {
                listener.onIconPackSelected(entryName, packageName, icon);
            }
        });

        builder.show();
    }
}

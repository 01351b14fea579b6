/*
 * Keeps the desktop's item list in step with a JSON array stored by Gson in the "DesktopPrefs"
 * preferences under "desktop_items". initFileOperations must run first, since the other methods
 * read the static preferences field it sets; loading fills the caller's list, and each add or
 * remove changes that list, notifies the adapter, then rewrites the store.
 */
package com.torrebex.hyperdroid.desktop;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DesktopItemOperations {

    private static SharedPreferences sharedPreferences;

    /**
     * Only the first call creates the handle; later calls keep it.
     */
    public static void initFileOperations(Context context){

        if (sharedPreferences == null){
            sharedPreferences = context.getSharedPreferences("DesktopPrefs", Context.MODE_PRIVATE);
        }
    }

    public static void mountDesktopItems(List<DesktopItem> desktopItems){

        List<DesktopPinItem> desktopPinItems = getItemsFromDB();

        // When nothing is stored, a single "This PC" item is seeded and saved; saveAllItems writes
        // whatever the given list holds, including entries it already had.
        if (desktopPinItems.isEmpty()){

            desktopItems.add(new DesktopItem("This PC", "ui_app", null));
            saveAllItems(desktopItems);
        }
        else{
            for(DesktopPinItem item : desktopPinItems){
                desktopItems.add(new DesktopItem(item.getName(), item.getType(), item.getData()));
            }
        }
    }

    public static List<DesktopPinItem> getItemsFromDB(){

        Gson gson = new Gson();
        String json = sharedPreferences.getString("desktop_items", "");

        // An empty stored string makes Gson return null, which becomes an empty list below.
        List<DesktopPinItem> desktopPinItems = gson.fromJson(json, new TypeToken<List<DesktopPinItem>>(){}.getType());

        if (desktopPinItems == null){
            desktopPinItems = new ArrayList<>();
        }
        return desktopPinItems;
    }

    public static void addItem(String name, String type, String data, DesktopItemAdapter desktopItemAdapter, List<DesktopItem> desktopItems) {

        desktopItems.add(new DesktopItem(name, type, data));
        desktopItemAdapter.notifyItemInserted(desktopItems.size() - 1);

        List<DesktopPinItem> desktopPinItems = getItemsFromDB();

        // The stored position is the item's index in the view list, e.g. 3 when added to a list
        // that held three items.
        desktopPinItems.add(new DesktopPinItem(name, type, data, desktopItems.size() - 1));

        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        editor.putString("desktop_items", gson.toJson(desktopPinItems));
        editor.apply();
    }

    public static void removeItem(int position, DesktopItemAdapter desktopItemAdapter, List<DesktopItem> desktopItems) {

        // position must be a valid index; List.remove throws otherwise.
        desktopItems.remove(position);
        desktopItemAdapter.notifyItemRemoved(position);

        List<DesktopPinItem> desktopPinItems = getItemsFromDB();
        desktopPinItems.remove(position);

        // The store is rebuilt from the remaining list, so items after the removed one shift down
        // one position.
        saveAllItems(desktopItems);
    }

    public static void saveAllItems(List<DesktopItem> desktopItems) {

        List<DesktopPinItem> desktopPinItems = new ArrayList<>();

        for(int i = 0; i < desktopItems.size(); i++){

            DesktopItem item = desktopItems.get(i);
            // Positions are reassigned from list order, and the type is taken from getFileType.
            desktopPinItems.add(new DesktopPinItem(item.getName(), item.getFileType(), item.getData(), i));
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        editor.putString("desktop_items", gson.toJson(desktopPinItems));
        editor.apply();
    }
}

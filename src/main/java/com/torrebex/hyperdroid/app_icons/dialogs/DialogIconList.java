/*
 * A dialog that first lists the available icon packs and, when the entry with package name
 * "system" is tapped, switches to a five-column grid of the launcher icons of the installed apps.
 * Those icons are gathered on a single background thread and handed to the grid adapter on the
 * main thread. Tapping an icon passes its Drawable to the SelectionListener and closes the dialog,
 * and the back button returns to the pack list. On start, the window height is set to 60% of the
 * screen height.
 */
package com.torrebex.hyperdroid.app_icons.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_icons.IconPackItem;
import com.torrebex.hyperdroid.app_icons.IconPacks;
import com.torrebex.hyperdroid.app_icons.adapters.IconAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DialogIconList extends Dialog {
    /**
     * Called once with the tapped Drawable, right before the dialog is dismissed; if no listener
     * was given, taps in the grid do nothing.
     */
    public interface SelectionListener {
        void onIconSelected(Drawable icon);
    }
    private final SelectionListener listener;
    /**
     * Created on the first showIcons call and reused afterwards; while it is null, the grid has
     * not been set up.
     */
    private IconAdapter adapter;
    /**
     * Loaded only once per dialog instance and reused when the chooser is rebuilt.
     */
    private List<IconPackItem> iconPacksIconList;
    /**
     * Filled by the worker thread and handed to the adapter; it is cleared at the start of every
     * load.
     */
    private final List<Drawable> iconList = new ArrayList<>();
    /**
     * A single thread runs loads one after another, in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ListView listView;
    private RecyclerView recyclerView;
    private Button btnBack;
    private LinearLayout layout_choose;
    private final Context context;

    public DialogIconList(@NonNull Context context, SelectionListener listener) {
        super(context, R.style.UIDialogDefault);
        setCanceledOnTouchOutside(true);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_app_icons_dialog_chooser);

        listView = findViewById(R.id.listView_icons);
        recyclerView = findViewById(R.id.recyclerView_icons);
        layout_choose = findViewById(R.id.layout_choose);
        Button btnCancel = findViewById(R.id.btnCancel);
        btnBack = findViewById(R.id.btnBack);
        btnCancel.setOnClickListener(view -> dismiss());

        btnBack.setOnClickListener(view -> showChooser());

        setupChooseDialog();
    }
    /**
     * Each pack becomes a map row keyed "icon", "name" and "packageName"; only the first two are
     * bound to views, and the package name is read back when a row is clicked.
     */
    void setupChooseDialog(){
        if (iconPacksIconList == null){
            iconPacksIconList =  IconPacks.getAvailableIconPacks(context);
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (IconPackItem item: iconPacksIconList) {
            Map<String, Object> map = new HashMap<>();
            map.put("icon", item.icon);
            map.put("name", item.name);
            map.put("packageName", item.packageName);
            data.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.settings_app_icons_dialog_list,new String[]{"icon", "name"}, new int[]{R.id.icon, R.id.name});
        // SimpleAdapter cannot put a Drawable into an ImageView by default, so this binder does
        // it; returning false leaves the name to the default text binding.
        adapter.setViewBinder((view, data1, textRepresentation) -> {
            if(view.getId() == R.id.icon){
                if (data1 instanceof Drawable) {
                    ((ImageView)view).setImageDrawable((Drawable) data1);
                    return true;
                }
            }
            return false;
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            String packageName = (String) data.get(i).get("packageName");
            // Only the "system" entry opens the grid; tapping any other pack has no effect.
            if (Objects.equals(packageName, "system")){
                showIcons();
            }
        });
    }
    void showIcons(){
        if (adapter == null){
            // The width is read here, while the chooser layout is still visible, because once it
            // is set to GONE below it would no longer be laid out.
            int width = layout_choose.getWidth();
            recyclerView.setMinimumWidth(width);
            adapter = new IconAdapter(new ArrayList<>());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(drawable -> {
                if (listener != null) {
                    listener.onIconSelected(drawable);
                    dismiss();
                }
            });
        }
        layout_choose.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        // Icons are reloaded every time the grid is shown, even when the adapter already exists.
        loadIconsDefault(context);
    }
    void showChooser(){
        layout_choose.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
    }
    private void loadIconsDefault(Context context) {
        executor.execute(() -> {
            // Clearing first keeps a repeated load from appending a second copy of every icon.
            iconList.clear();
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // MAIN plus LAUNCHER matches the activities shown in the launcher, one icon per
            // activity, so an app with two launcher entries adds two icons.
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

            for (ResolveInfo ri : resolveInfos) {
                Drawable icon = ri.loadIcon(pm);
                iconList.add(icon);
            }
            // The adapter updates views, so this is posted to the main thread.
            mainHandler.post(() -> adapter.updateIcons(iconList));
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            // For example, a 2400-pixel-tall screen gives a dialog height of 1440 pixels.
            layoutParams.height = (int) (screenHeight * 0.6);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each opening makes a new dialog, so its thread ends with it
        executor.shutdown();
    }
}

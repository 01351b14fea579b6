/*
 * A dialog fragment that hosts app widgets in a taskbar panel. onCreateDialog inflates the panel,
 * then waits one second on a background thread to build the list adapter; back on the main thread
 * it scales the list and mounts widgets saved in WidgetsDatabase. The add button swaps the list
 * for a widget picker. Picking a widget allocates an id from the AppWidgetHost and binds it either
 * directly or through the system bind screen, whose result arrives in the launcher registered
 * here. The host listens between onResume and onPause, and the hosting activity must implement
 * OnDismissListener.
 */
package com.torrebex.hyperdroid.taskbar.center_widgets;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.database.SharedPrefs;
import com.torrebex.hyperdroid.taskbar.center_widgets.picker.WidgetPickerAdapter;
import com.torrebex.hyperdroid.taskbar.center_widgets.picker.widgetPicker;
import com.torrebex.hyperdroid.taskbar.center_widgets.utils.WidgetItem;
import com.torrebex.hyperdroid.taskbar.center_widgets.utils.WidgetsAdapter;
import com.torrebex.hyperdroid.taskbar.center_widgets.utils.WidgetsRecyclerView;
import com.torrebex.hyperdroid.taskbar.database.WidgetsDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DialogWidget extends DialogFragment {
    /**
     * The same host id is used on every creation, so the widget ids stored in the database stay
     * tied to one host.
     */
    private static final int APPWIDGET_HOST_ID = 1024;
    private OnDismissListener dismissListener;
    private Context context;
    private AppWidgetManager appWidgetManager;
    private RelativeLayout heading_view;
    private Dialog dialog;
    private RecyclerView widgetPickerRecyclerView;
    /**
     * Set by the first onCreateDialog, so inflation, delayed loading and host setup run once per
     * fragment instance; later calls only return the existing dialog.
     */
    private boolean isViewCreated = false;
    private int dialogWidth;
    private LinearLayout mainView;
    private ImageButton btn_add_widget, btn_rearrange;
    private boolean isPickerOpened = false, isReArranging = false;
    private WidgetPickerAdapter widgetPickerAdapter;
    private ExecutorService executor;
    private WidgetsRecyclerView widgetsRecyclerView;
    private WidgetsAdapter widgetsAdapter;
    private ActivityResultLauncher<Intent> widgetBindLauncher = null;
    /**
     * Host views shown in the list. The same list is handed to WidgetsAdapter and is saved in its
     * current order when rearranging ends.
     */
    private final List<AppWidgetHostView> widgetViews = new ArrayList<>();
    /**
     * Widget id waiting for the system bind result; -1 means none has been allocated yet.
     */
    private int appWidgetId = -1;
    AppWidgetHost appWidgetHost;

    public static DialogWidget newInstance(Context context) {
        DialogWidget dialog = new DialogWidget();
        dialog.setContext(context);
        return dialog;
    }

    private void setContext(Context c) {
        context = c;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching to anything that does not implement OnDismissListener fails at once with a
        // ClassCastException; otherwise the context is kept only if newInstance set none.
        if (context instanceof OnDismissListener) {
            dismissListener = (OnDismissListener) context;

            if (this.context == null) {
                this.context = context;
            }

            executor = Executors.newSingleThreadExecutor();
        } else {
            throw new ClassCastException("Widgets must implement OnDialogDismissListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dismissListener = null;
        // Each attach starts its own thread
        executor.shutdown();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (!isViewCreated) {
            try {
                isViewCreated = true;

                // The try block stops at the first failing step, and its catch shows a short
                // toast. The delayed widget loading and host setup below still run either way.
                dialogWidth = WidgetCenter.getDialogWidth(context);

                View customView = requireActivity().getLayoutInflater().inflate(R.layout.taskbar_dialog_widgets, (ViewGroup) getView(), false);

                mainView = customView.findViewById(R.id.mainView);
                widgetsRecyclerView = customView.findViewById(R.id.widgetsRecyclerView);
                widgetPickerRecyclerView = customView.findViewById(R.id.widgetPickerRecyclerView);
                btn_add_widget = customView.findViewById(R.id.dialog_add_widget);
                btn_rearrange = customView.findViewById(R.id.btn_rearrange);
                heading_view = customView.findViewById(R.id.heading_view);

                dialog = WidgetCenter.createDialogUI(context, customView);

                WidgetsDatabase.initDatabase(context);

                if (SharedPrefs.isStartAndTaskbarHasUiAccent()) {
                    // The accent branch reads the arguments without a null check, so callers that
                    // enable the accent must supply an accentColor int.
                    int accentColor = getArguments().getInt("accentColor");

                    mainView.setBackgroundTintList(ColorStateList.valueOf(accentColor));
                }

                Objects.requireNonNull(dialog.getWindow()).addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());

                // The widgets are mounted a second after the panel opens: until then the buttons wait
                btn_add_widget.setOnClickListener(v -> {
                    // While the picker is shown this button acts as back. Otherwise it opens the
                    // picker only once the list adapter exists.
                    if (isPickerOpened)
                        showWidgetPicker(false);
                    else if (widgetsRecyclerView.getAdapter() != null)
                        openWidgetPicker();
                });

                btn_rearrange.setOnClickListener(v -> {
                    // Rearranging toggles only while the list is visible and its adapter is
                    // attached.
                    if (!isPickerOpened && widgetsRecyclerView.getAdapter() != null) {
                        enableReArrangeUI();
                    }
                });

            } catch (Exception e) {
                Toast.makeText(context, "Coming soon !!", Toast.LENGTH_SHORT).show();
            }

            executor.execute(() -> {
                try {
                    Thread.sleep(1000);

                    // The adapter is built on the executor thread, but views are resized, attached
                    // and filled only inside the main-thread post.
                    widgetsAdapter = new WidgetsAdapter(context, widgetViews);
                    float displayScale = SharedPrefs.getDisplayScale(context);

                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Below 0.90 the list is laid out larger and scaled down from its top-left
                        // corner so it fills the same space. For example, dialogWidth 400 and
                        // padding 24 give mWidth 352; at scale 0.8 the width becomes 440, which
                        // draws as 352 pixels.
                        if (displayScale < 0.90f) {
                            int padding = context.getResources().getDimensionPixelSize(R.dimen.ui_24dp);
                            int mWidth = dialogWidth - (padding * 2);
                            int mHeight = mainView.getHeight() - (heading_view.getHeight() + padding);
                            ViewGroup.LayoutParams viewParams = widgetsRecyclerView.getLayoutParams();
                            viewParams.width = (int) (mWidth / displayScale);
                            viewParams.height = (int) (mHeight / displayScale);
                            widgetsRecyclerView.setLayoutParams(viewParams);
                            widgetsRecyclerView.setPivotX(0);
                            widgetsRecyclerView.setPivotY(0);
                            widgetsRecyclerView.setScaleX(displayScale);
                            widgetsRecyclerView.setScaleY(displayScale);
                        }
                        widgetsRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL));
                        widgetsRecyclerView.setAdapter(widgetsAdapter);

                        // Mounting waits until the adapter is attached, because mountWidgetsFromDB
                        // adds items through widgetsAdapter.
                        mountWidgetsFromDB();
                    });
                } catch (Exception e) {

                }
            });

            setupWidgetHost();
        }

        // onDismiss clears the launcher, so a new one is registered whenever the dialog is created
        // again.
        if (widgetBindLauncher == null)
            registerLaunchBinder();

        return dialog;
    }

    void openWidgetPicker() {
        showWidgetPicker(true);
        // The picker adapter and its click listener are set up once; later opens only swap
        // visibility.
        if (widgetPickerAdapter == null) {
            widgetPickerAdapter = widgetPicker.setupWidgetPicker(context, widgetPickerRecyclerView);
            widgetPickerAdapter.setOnItemClickListener(position -> {
                AppWidgetProviderInfo widgetProviderInfo = widgetPickerAdapter.getWidgetFromAdapter(position, widgetPickerAdapter);
                if (widgetProviderInfo != null) {
                    onWidgetSelected(widgetProviderInfo);
                } else {
                    Toast.makeText(context, "There was an error occurred", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void onWidgetSelected(AppWidgetProviderInfo widgetProviderInfo) {
        showWidgetPicker(false);
        // A fresh id is allocated on every pick. If binding is allowed straight away the view is
        // created and saved; otherwise the id stays in appWidgetId for the bind screen's result.
        appWidgetId = appWidgetHost.allocateAppWidgetId();
        if (appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, widgetProviderInfo.provider)) {
            AppWidgetHostView hostView = appWidgetHost.createView(context.getApplicationContext(), appWidgetId, widgetProviderInfo);
            widgetsAdapter.saveItem(hostView, appWidgetId);
        } else {
            Intent intentBindPermission = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intentBindPermission.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intentBindPermission.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, widgetProviderInfo.provider);
            widgetBindLauncher.launch(intentBindPermission);
        }
    }

    /**
     * Only one of the two lists is visible at a time, and the add button's icon shows which: a
     * back arrow for the picker, a plus for the widget list.
     */
    void showWidgetPicker(boolean open) {
        isPickerOpened = open;
        if (open) {
            widgetsRecyclerView.setVisibility(View.GONE);
            widgetPickerRecyclerView.setVisibility(View.VISIBLE);
            btn_add_widget.setImageResource(R.drawable.ic_arrow_left_24_regular);
        } else {
            widgetsRecyclerView.setVisibility(View.VISIBLE);
            widgetPickerRecyclerView.setVisibility(View.GONE);
            btn_add_widget.setImageResource(R.drawable.ic_add_24_regular);
        }
    }

    void enableReArrangeUI() {
        // Each call flips the mode: one call enables dragging, and the next disables it and
        // persists the order held in widgetViews.
        if (!isReArranging) {
            isReArranging = true;
            widgetsAdapter.setItemDragEnabled(true, widgetsRecyclerView);
            btn_rearrange.setImageResource(R.drawable.ic_checkmark_24_filled);
        } else {
            isReArranging = false;
            widgetsAdapter.setItemDragEnabled(false, widgetsRecyclerView);
            // Save rearranged items into database.
            btn_rearrange.setImageResource(R.drawable.ic_arrow_sort_24_regular);
            WidgetsDatabase.saveAllItems(widgetViews);
        }
    }

    public void setSystemUIAccent(boolean enable, int color) {
        // Nothing happens until onCreateDialog has found mainView. A false flag clears the tint.
        if (mainView != null)
            mainView.setBackgroundTintList(enable ? ColorStateList.valueOf(color) : null);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The width from WidgetCenter.getDialogWidth and a full-height layout are reapplied on
        // every start.
        if (dialog != null)
            Objects.requireNonNull(dialog.getWindow()).setLayout(dialogWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void registerLaunchBinder() {
        widgetBindLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // On RESULT_OK the pending id now has a provider, so its info is read back from
            // AppWidgetManager to build the view. Any other result releases the allocated id.
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (appWidgetId != -1) {
                    AppWidgetProviderInfo widgetProviderInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                    AppWidgetHostView hostView = appWidgetHost.createView(context.getApplicationContext(), appWidgetId, widgetProviderInfo);
                    widgetsAdapter.saveItem(hostView, appWidgetId);
                }
            } else {
                // Handle bind failure
                Log.d("WidgetPickerDialog", "Widget bind was not allowed.");
                appWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        });
    }

    void setupWidgetHost() {
        // The host is built once on the application context, and listening begins 1.5 s later on a
        // handler of the calling thread. If posting throws, listening stops, the host is rebuilt
        // and the delayed start is retried.
        if (appWidgetHost == null)
            appWidgetHost = new AppWidgetHost(context.getApplicationContext(), APPWIDGET_HOST_ID);

        try {
            new Handler().postDelayed(() -> appWidgetHost.startListening(), 1500);
        } catch (Throwable e) {
            appWidgetHost.stopListening();
            appWidgetHost = new AppWidgetHost(context.getApplicationContext(), APPWIDGET_HOST_ID);
            new Handler().postDelayed(() -> appWidgetHost.startListening(), 1500);
        }
    }

    private void mountWidgetsFromDB() {
        List<WidgetItem> dbWidgetItems = WidgetsDatabase.getWidgetsFromDB();
        // Each stored item is matched to an installed provider by class name, and its saved id is
        // reused for the view. Items whose provider is not found are skipped.
        for (WidgetItem item : dbWidgetItems) {
            int dbWidgetId = item.getAppWidgetId();
            String widgetProviderClassName = item.getProviderClassName();
            AppWidgetProviderInfo widgetProviderInfo = WidgetsDatabase.findWidgetProviderInfo(widgetProviderClassName, appWidgetManager);
            if (widgetProviderInfo != null) {
                AppWidgetHostView hostView = appWidgetHost.createView(context.getApplicationContext(), dbWidgetId, widgetProviderInfo);
                widgetsAdapter.addItem(hostView);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening stops and resumes with the fragment, so widget updates reach the views only
        // while it is in the foreground.
        if (appWidgetHost != null) {
            appWidgetHost.stopListening();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appWidgetHost != null) {
            appWidgetHost.startListening();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener is told on every dismissal, and clearing the launcher makes the next
        // onCreateDialog register a new one.
        if (dismissListener != null)
            dismissListener.onWidgetDialogDismissed();

        widgetBindLauncher = null;
    }

    public interface OnDismissListener {
        void onWidgetDialogDismissed();
    }
}

/*
 * Shows a text file as editable UTF-8 text in a floating window and writes it back on request.
 * onCreateView finds the views and casts the view's context to MainActivityInterface.
 * onViewCreated reads the file named by the "path" argument on a background executor, then posts
 * showContent to the main handler, which fills the editor and starts tracking edits. The modified
 * flag, set by every edit after loading, decides whether saveFile writes anything and whether
 * closing first asks through a dialog. A successful save runs a callback that either clears the
 * mark or closes the window.
 */
package com.torrebex.hyperdroid.ui_notepad;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torrebex.hyperdroid.AppExecutors;
import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.UIFragment;
import com.torrebex.hyperdroid.components.dialogs.UIDialog;
import com.torrebex.hyperdroid.interfaces.BackPressHandler;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.widgets.FloatingLayout;
import com.torrebex.hyperdroid.widgets.TitleBar;
import com.torrebex.hyperdroid.windows.AppWindow;
import com.torrebex.hyperdroid.windows.Window;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class UINotepad extends UIFragment implements BackPressHandler {
    public static final int defaultFlag = 0;

    public Context context;
    public String fileName;
    public FloatingLayout floatingLayout;
    public MainActivityInterface mainActivity;
    public File file;
    public TitleBar titleBar;
    public EditText editor;
    public TextView charCountView, rightButton, leftButton;
    public boolean modified = false, focused = true;
    public final Window window = new Window(2);

    /**
     * Runs on the main thread after the background read. The listener is added only after setText,
     * so loading the content does not itself mark the file as modified.
     */
    public static void showContent(UINotepad notepad, String content) {
        notepad.fileName = notepad.file.getName();
        notepad.titleBar.setTitle(notepad.fileName);
        notepad.editor.setText(content);
        notepad.charCountView.setText(notepad.context.getString(
                R.string.notepad_statusbar_chars,
                content.length()));

        // Any edit marks the file as unsaved in the title
        notepad.editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recounts on every change, so the status bar follows the current editor length
                // rather than the loaded one.
                notepad.charCountView.setText(notepad.context.getString(
                        R.string.notepad_statusbar_chars, editable.length()));
                notepad.modified = true;
                // markSaved sets the title back to the plain file name, which removes this suffix.
                notepad.titleBar.setTitle(notepad.fileName + "  \u00A0\u29BF");
            }
        });
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Each time the fragment starts, the stored window state is reapplied and the resize
        // controls are updated from window.state.
        AppWindow.applyWindowState(getView(), window);
        AppWindow.setResizeState(floatingLayout, titleBar, window.state);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a "path" argument nothing is loaded: file stays null and the editor stays empty.
        Bundle bundle = getArguments();

        if (bundle != null) {
            String path = bundle.getString("path");

            if (path != null) {
                file = new File(path);
                // Reads the file in the background and shows it; a file that cannot be read is not shown (nor saved over)
                AppExecutors.getSingleExecutor().execute(() -> {
                    // The buffer is sized from file.length() cast to int; readFully throws an
                    // IOException if fewer bytes arrive, which takes the error branch.
                    byte[] data = new byte[(int) file.length()];
                    try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                        in.readFully(data);
                    } catch (IOException e) {
                        // Toasts must be shown on the main thread, so the error is posted there;
                        // returning skips showContent, so the editor stays empty.
                        AppExecutors.mainHandler().post(() -> Toast.makeText(context, R.string.err_open_failed, Toast.LENGTH_SHORT).show());
                        return;
                    }
                    String content = new String(data, StandardCharsets.UTF_8);
                    // This lambda runs on the executor, so view updates are posted back to the
                    // main thread.
                    AppExecutors.mainHandler().post(() -> showContent(this, content));
                });
            }

        }

        // Registers the window under "UINotepad", the same string later passed to closeUIApp.
        AppWindow.attachWindow(view, window, floatingLayout, titleBar, mainActivity, this, "UINotepad");

        // The left button saves and then clears the modified mark; the right button goes through
        // the same unsaved-changes check as the title bar.
        leftButton.setOnClickListener(v -> saveFile(this::markSaved));
        rightButton.setOnClickListener(v -> confirmClose());
        // Unsaved changes are asked about before the window closes
        titleBar.setCloseWindowBtnListener(v -> confirmClose());
    }

    @Override
    public final boolean isFocused() {
        return focused;
    }

    @Override
    public final void onKeyDown(int keyCode, KeyEvent event) {
        // Ctrl+S saves the file
        if (keyCode == KeyEvent.KEYCODE_S
                && event.isCtrlPressed()) {
            saveFile(this::markSaved);
        }
    }

    @Override
    public final void setFocused(boolean focused) {
        // Focus is recorded only once floatingLayout exists, which is after onCreateView; earlier
        // calls are ignored and focused keeps its previous value, true by default.
        if (floatingLayout != null) {
            floatingLayout.setFocusState(focused);
            this.focused = focused;
        }
    }

    /**
     * With no edits the window closes at once. Otherwise a dialog offers Save, which closes only
     * if the write succeeds, or Don't save, which closes and drops the edits.
     */
    public final void confirmClose() {
        if (modified) {
            Context ctx = this.context;

            UIDialog dialog = new UIDialog(
                    ctx,
                    ctx.getString(R.string.dialog_alert),
                    ctx.getString(R.string.notepad_unsaved_alert)
            );
            dialog.setPositiveButtonText(ctx.getString(R.string.save));
            dialog.setNegativeButtonText(ctx.getString(R.string.dontsave));

            dialog.setPositiveButton((d, which) -> saveFile(() -> mainActivity.closeUIApp("UINotepad")));  // Positive
            dialog.setNegativeButton((d, which) -> mainActivity.closeUIApp("UINotepad"));  // Negative

            // Tapping outside dismisses the dialog, so the window stays open and nothing is saved.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            mainActivity.closeUIApp("UINotepad");
        }
    }

    // The saved file loses its modified mark
    public final void markSaved() {
        modified = false;
        titleBar.setTitle(fileName);
    }

    /**
     * Writes the editor text as UTF-8 over the file on the calling thread, replacing its earlier
     * contents. With no unsaved edits it writes nothing and does not run callback. On an
     * IOException it shows a toast and skips callback, so modified stays true and a pending close
     * does not happen.
     */
    public final void saveFile(Runnable callback) {
        boolean result = true;
        if (modified) {
            Context ctx = this.context;
            File file = this.file;
            String text = editor.getText().toString();

            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(text.getBytes(StandardCharsets.UTF_8));
                fos.flush();
            } catch (IOException e) {
                result = false;
                Toast.makeText(ctx, ctx.getString(R.string.err_failed), Toast.LENGTH_SHORT).show();
            }

            if (result) callback.run();
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Returns true in every case, including when the dialog leaves the window open.
        confirmClose();
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saved) {
        View view = inflater.inflate(R.layout.fragment_notepad, parent, false);

        floatingLayout = view.findViewById(R.id.note_child);
        context = view.getContext();
        // The hosting context must implement MainActivityInterface, or this cast throws
        // ClassCastException.
        mainActivity = (MainActivityInterface) context;

        titleBar = view.findViewById(R.id.notepad_title_bar);
        editor = view.findViewById(R.id.notepad_content);
        charCountView = view.findViewById(R.id.notepad_char_count);
        leftButton = view.findViewById(R.id.leftButton);
        rightButton = view.findViewById(R.id.rightButton);

        floatingLayout.setClipToOutline(true);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the activity reference when the fragment is destroyed.
        mainActivity = null;
    }
}

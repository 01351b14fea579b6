package com.torrebex.hyperdroid.app_explorer;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.apps.FileExtensions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.File;

/**
 * Utilidades para la vista de archivos de las apps.
 * <p>
 * Proporciona funcionalidad para:
 * <p>
 * --> Gestionar menús contextuales para acciones de archivos
 * --> Aplicar iconos correspondientes a tipos de archivos
 */
public class FilesMount {

    /**
     * Menú que cuando clickean alguna carpeta, archivo.
     */
    @FunctionalInterface
    public interface OnFileContextMenuListener {
        void onFileContextMenu(int[] positions, int item);
    }

    /**
     * Menú que cuando clickean en un item vacío
     */
    @FunctionalInterface
    public interface OnEmptyContextMenuListener {
        void onEmptyContextMenu(int[] positions);
    }

    /**
     * Establece el icono adecuado para el tipo de archivo.
     * Carga miniaturas para archivos de imagen cuando se solicita.
     *
     * @param file El archivo para el que se establecerá el icono
     * @param iconView Vista de imagen para mostrar el icono
     * @param loadThumbnails Si se deben cargar miniaturas para archivos de imagen
     */
    public static void setFileIcon(@NonNull File file, @NonNull ImageView iconView, boolean loadThumbnails) {
        Glide.with(iconView.getContext()).clear(iconView); // A recycled view's pending thumbnail must not land later
        if (file.isDirectory()) {
            iconView.setImageResource(R.drawable.ic_explorer_app_folder);
        } else {
            // Lowercasing makes the extension test case-insensitive, so "PHOTO.JPG" matches.
            String name = file.getName().toLowerCase();
            // Only these four extensions get thumbnails. Other image types fall through to the
            // generic extension icon.
            boolean isImage = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp");

            if (isImage && loadThumbnails) {
                // The image is decoded at 46x46 and centre-cropped to keep list rows light. With
                // animation disabled, animated GIF content shows as a still frame.
                Glide.with(iconView.getContext())
                        .load(file)
                        .override(46, 46)
                        .centerCrop()
                        .set(GifOptions.DISABLE_ANIMATION, true)
                        .into(iconView);
            } else {
                // The original, non-lowercased name is passed here, so the lookup sees the file's
                // own casing.
                iconView.setImageResource(FileExtensions.iconForExtension(file.getName()));
            }
        }
    }
    
}

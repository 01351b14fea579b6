package com.torrebex.hyperdroid.apps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.app_explorer.files.Files;
import com.torrebex.hyperdroid.interfaces.MainActivityInterface;
import com.torrebex.hyperdroid.components.UIToast;

import java.io.File;

/**
 * Clase global para operaciones de intents de archivos relacionadas con la apertura de archivos con otras apps.
 * <p>
 * Esta clase proporciona métodos para abrir archivos con apps externas o con apps incrustadas en Hyperdroid.
 */
public class IntentFiles {

    /**
     * Abre un archivo usando una aplicación externa según la extensión.
     * <p>
     * Muestra mensajes de brindis apropiados para manejar archivos faltantes o errores de apertura.
     *
     * @param context Contexto necesario para operaciones de paquete
     * @param file    Archivo a abrir
     */
    public static void openFile(Context context, @NonNull File file) {
        //-----------------------------------------------------------------------------------------
        // Verificar si el archivo no existe.
        if (!file.exists()) {
            // A missing file shows a toast and returns before any intent is built.
            UIToast.show(context, context.getString(R.string.file_manager), context.getString(R.string.file_does_not_exist));
            return;
        }
        //-----------------------------------------------------------------------------------------
        // Extraer la extensión del archivo.
        String name = file.getName();
        int dotIndex = name.lastIndexOf('.');
        // Requiring dotIndex > 0 gives names like ".nomedia" an empty extension. "a.b.PDF" gives
        // "pdf", and a name ending in a dot gives "".
        String extension = dotIndex > 0 ?
                name.substring(dotIndex + 1).toLowerCase() : "";
        //-----------------------------------------------------------------------------------------
        // Obtener el tipo MIME basado en la extensión.
        try {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(extension);
            // An empty or unknown extension yields a null type and is reported as not supported.
            if (type != null) {
                //---------------------------------------------------------------------------------
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority must equal the FileProvider authority, which is the package name
                // plus ".provider". getUriForFile throws for files outside the provider's
                // configured paths, and the outer catch reports that failure.
                String authority = context.getPackageName() + ".provider";
                Uri contentUri = FileProvider.getUriForFile(context, authority, file);
                intent.setDataAndType(contentUri, type);
                // The read grant lets the receiving app open the content URI. setFlags replaces
                // any flags already on the intent.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //---------------------------------------------------------------------------------
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // No installed app handles this MIME type.
                    Files.showMessage(context, context.getString(R.string.file_not_supported));
                }
                //---------------------------------------------------------------------------------
            } else {
                Files.showMessage(context, context.getString(R.string.file_not_supported));
            }
        } catch (Exception ignored) {
            // Any other failure, such as a provider path error, ends in the same message.
            Files.showMessage(context, context.getString(R.string.file_not_supported));
        }
        //-----------------------------------------------------------------------------------------
    }

    /**
     * Abre un archivo dentro de aplicaciones incrustadas según el tipo de archivo.
     * <p>
     * Maneja el enrutamiento para archivos comunes (texto, imagen, audio, video) a componentes específicos de la aplicación, vuelve a aplicaciones externas.
     *
     * @param context  Contexto necesario para operaciones de paquete
     * @param activity Actividad principal para enrutamiento de pestañas
     * @param file     Archivo a abrir con la app.
     */
    public static void openFileInApp(Context context, MainActivityInterface activity, @NonNull File file) {
        //-----------------------------------------------------------------------------------------
        // Verificar si el archivo no existe.
        if (!file.exists()) {
            UIToast.show(context, context.getString(R.string.file_manager), context.getString(R.string.file_does_not_exist));
            return;
        }
        //-----------------------------------------------------------------------------------------
        // Extraer la extensión del archivo.
        String name = file.getName();
        int dotIndex = name.lastIndexOf('.');
        String ext = dotIndex > 0 ? name.substring(dotIndex + 1).toLowerCase() : "";
        //-----------------------------------------------------------------------------------------
        // Enrutar para abrir apps de acuerdo a la extensión
        switch (ext) {
            // The case lists with several labels need Java 14 or later. Each embedded app receives
            // the absolute path.
            case "3gp", "mkv", "mp4", "mov", "mpg", "mpeg", "webm":
                activity.openUIApp("UIVideo", file.getAbsolutePath());
                break;

            case "aac", "m4a", "mp3", "wav" :
                activity.openUIApp("UIMusic", file.getAbsolutePath());
                break;

            case "bmp", "jpg", "png", "jpeg", "webp" :
                activity.openUIApp("UIImage", file.getAbsolutePath());
                break;

            // Only the "txt" extension opens in the notepad. Other text formats go to the default
            // branch.
            case "txt":
                activity.openUIApp("UINotepad", file.getAbsolutePath());
                break;

            // This branch repeats openFile's external launch and shows the same messages. An empty
            // extension lands here and is reported as not supported.
            default:
                // Fallback
                try {
                    String mimeType = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(ext);
                    if (mimeType != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String auth = context.getPackageName() + ".provider";
                        // As in openFile, a file outside the provider's paths throws here and is
                        // caught below.
                        Uri uri = FileProvider.getUriForFile(context, auth, file);
                        intent.setDataAndType(uri, mimeType);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                            Files.showMessage(context, context.getString(R.string.file_not_supported));
                        }
                    } else {
                        Files.showMessage(context, context.getString(R.string.file_not_supported));
                    }
                } catch (Exception e) {
                    Files.showMessage(context, context.getString(R.string.file_not_supported));
                }
                break;
        }
    }
}

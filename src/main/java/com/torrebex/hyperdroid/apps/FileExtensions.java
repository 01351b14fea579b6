package com.torrebex.hyperdroid.apps;

import android.util.LruCache;

import com.torrebex.hyperdroid.R;

import java.util.Locale;

/**
 * Utilidades globales para la gestión de archivos en el almacenamiento de hyperdroid.
 * <p>
 * Esta clase proporciona métodos para:
 * - Mapear tipos de archivo a los recursos de iconos correspondientes.
 * - Verificar cierto tipo de archivos.
 * - Almacenar en caché iconos de archivo para un uso eficiente.
 * - Formatear tamaños de archivo.
 */
public class FileExtensions {

    /**
     * -> Asigna las extensiones más utilizadas a íconos.
     * <br><br>
     * ❑-> Almacenar el tamaño definido en caché de todos los tipos más utilizados.
     * <br>
     */
    public static final LruCache<String, Integer> iconCache = new LruCache<>(10);

    /**
     * Determina qué estilo de icono usar según la extensión del archivo.
     * <br><br>
     * ❑-> Se usan en gestor de archivos y otros listados de archivos.
     * <br>
     *
     * @param fileName El nombre del archivo para el cual se obtiene el icono.
     *
     * @return El ID del recurso de dibujo para el icono del archivo.
     */
    public static int iconForExtension(String fileName) {
        //-----------------------------------------------------------------------------------------
        // Extraer la extensión del archivo
        String extension = "";
        int lastDot = fileName.lastIndexOf('.');
        if (lastDot > 0)
            extension = fileName.substring(lastDot + 1).toLowerCase();
        //-----------------------------------------------------------------------------------------
        // Obtener el icono en caché
        Integer cached = iconCache.get(extension);
        if (cached != null)
            //-------------------------------------------------------------------------------------
            return cached;
            //-------------------------------------------------------------------------------------
        //-----------------------------------------------------------------------------------------
        // Determinar el icono basado en la extensión
        int icon = switch (extension) {
            case "3gp", "avi", "flv", "mp4", "mkv", "mov", "mpg", "mpeg", "webm", "wmv" ->
                    R.drawable.ic_explorer_app_file_movie;
            case "aac", "ac3", "dts", "m3u", "m4a", "mka", "mp3", "ogg", "wav", "wma" ->
                    R.drawable.ic_explorer_app_file_music;
            case "apk" -> R.drawable.ic_explorer_app_file_android;
            case "doc", "docx" -> R.drawable.ic_explorer_app_file_word;
            case "dll" -> R.drawable.ic_explorer_app_file_dll;
            case "exe" -> R.drawable.ic_explorer_app_file_exe;
            case "iso" -> R.drawable.ic_explorer_app_file_disc;
            case "jpeg", "jpg", "png", "webp" -> R.drawable.ic_explorer_app_file_image;
            case "pdf" -> R.drawable.ic_explorer_app_file_pdf;
            case "ppt", "pptx" -> R.drawable.ic_explorer_app_file_powerpoint;
            case "rar" -> R.drawable.ic_explorer_app_file_rar;
            case "txt" -> R.drawable.ic_explorer_app_file_text;
            case "xlsb", "xlsx", "xltx" -> R.drawable.ic_explorer_app_file_excel;
            case "zip" -> R.drawable.ic_explorer_app_file_zip;
            default -> R.drawable.ic_explorer_app_file_generic;
        };
        //-----------------------------------------------------------------------------------------
        // Almacenar en caché el icono
        iconCache.put(extension, icon);
        //-----------------------------------------------------------------------------------------
        return icon;
        //-----------------------------------------------------------------------------------------
    }

    /**
     * Devuelve la extensión del archivo en minúsculas, sin el punto ("" si no tiene).
     *
     * @param fileName El nombre del archivo.
     *
     * @return La extensión del archivo.
     */
    public static String getFileExtension(String fileName) {
        int lastDot = fileName.lastIndexOf('.');
        return lastDot == -1 ? "" : fileName.substring(lastDot + 1).toLowerCase();
    }

    /**
     * -> Verifica si el archivo es de texto o multimedia según la extensión.
     *
     * @param filename El nombre del archivo para verificar.
     *
     * @return true si el archivo es .txt, .mp3, .mkv o .webp, false en caso contrario.
     */
    public static boolean isMediaOrText(String filename) {
        //-----------------------------------------------------------------------------------------
        // Convertir a minúsculas para una comparación sin distinción entre mayúsculas y minúsculas.
        filename = filename.toLowerCase();
        //-----------------------------------------------------------------------------------------
        return filename.endsWith(".txt") || filename.endsWith(".mp3") ||
                filename.endsWith(".mkv") || filename.endsWith(".webp");
        //-----------------------------------------------------------------------------------------
    }

    /**
     * -> Verifica si el archivo es de tipo imagen según la extensión.
     *
     * @param filename El nombre del archivo para verificar.
     *
     * @return true si el archivo es de tipo imagen, false en caso contrario.
     */
    public static boolean isImage(String filename) {
        filename = filename.toLowerCase();
        return filename.endsWith(".jpg") || filename.endsWith(".jpeg") ||
                filename.endsWith(".png") || filename.endsWith(".webp");
    }

    /**
     * -> Verifica si el archivo es de texto o imagen según la extensión.
     *
     * @param filename El nombre del archivo para verificar.
     *
     * @return true si el archivo es de texto o imagen, false en caso contrario.
     */
    public static boolean isTextOrImage(String filename) {
        //-----------------------------------------------------------------------------------------
        // Convertir a minúsculas para una comparación sin distinción entre mayúsculas y minúsculas.
        filename = filename.toLowerCase();
        //-----------------------------------------------------------------------------------------
        return filename.endsWith(".txt") || filename.endsWith(".jpg") ||
                filename.endsWith(".jpeg") || filename.endsWith(".png") ||
                filename.endsWith(".webp");
        //-----------------------------------------------------------------------------------------
    }

    /**
     * Convierte un tamaño en bytes a una representación legible (B/KB/MB/GB).
     *
     * @param size El tamaño en bytes a formatear
     *
     * @return El tamaño formateado como una cadena con la unidad apropiada
     */
    public static String formatSize(long size) {
        //-----------------------------------------------------------------------------------------
        // Verificar si el tamaño del archivo es menor a 1 Kilobyte (1024 bytes).
        if (size < 1024)
            //-------------------------------------------------------------------------------------
            return size + " B";
            //-------------------------------------------------------------------------------------
        //-----------------------------------------------------------------------------------------
        // Verificar si el tamaño del archivo es menor a 1 Megabyte (1048576 bytes).
        else if (size < 1048576)
            //-------------------------------------------------------------------------------------
            return String.format(Locale.US, "%.2f KB", size / 1024.0);
            //-------------------------------------------------------------------------------------
        //-----------------------------------------------------------------------------------------
        // Verificar si el tamaño del archivo es menor a 1 Gigabyte (1073741824 bytes).
        else if (size < 1073741824)
            //-------------------------------------------------------------------------------------
            return String.format(Locale.US, "%.2f MB", size / (1024.0 * 1024.0));
            //-------------------------------------------------------------------------------------
        //-----------------------------------------------------------------------------------------
        // Formatear en Gigabytes.
        else
            //-------------------------------------------------------------------------------------
            return String.format(Locale.US, "%.2f GB", size / (1024.0 * 1024.0 * 1024.0));
            //-------------------------------------------------------------------------------------
        //-----------------------------------------------------------------------------------------
    }
}

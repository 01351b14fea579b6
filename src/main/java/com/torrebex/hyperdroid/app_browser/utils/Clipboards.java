package com.torrebex.hyperdroid.app_browser.utils;

/**
 * Estado compartido del portapapeles del navegador.
 */
public class Clipboards {

    /**
     * Indica si hay contenido en el portapapeles.
     */
    public static boolean hasContent = false;
}

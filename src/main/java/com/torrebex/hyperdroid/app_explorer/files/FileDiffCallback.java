package com.torrebex.hyperdroid.app_explorer.files;

import androidx.recyclerview.widget.DiffUtil;

import java.io.File;
import java.util.List;

/**
 * Callback para operaciones de diferencia de archivos que determina eficientemente
 * qué elementos necesitan ser agregados, eliminados o actualizados.
 * Se utiliza con DiffUtil para proporcionar adaptadores de listas optimizados.
 */
public class FileDiffCallback extends DiffUtil.Callback {
    /**
     * Lista original antes de actualizar
     */
    public final List oldList;

    /**
     * El valor de la nueva lista después de actualizar.
     */
    public final List newList;

    /**
     * Crea una nueva instancia de FileDiffCallback.
     * @param oldList  La lista original antes de actualizar.
     * @param newList La nueva lista después de actualizar.
     */
    public FileDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    /**
     * Devuelve si el elemento en oldItemPosition es el mismo que el elemento en newItemPosition.
     *
     * @param oldItemPosition La posición de la lista antigua.
     * @param newItemPosition La posición de la nueva lista.
     *
     * @return True si los elementos son el mismo, false en caso contrario.
     */
    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition)
                .equals(newList.get(newItemPosition));
    }

    /**
     * Devuelve si la ruta absoluta en oldItemPosition es la misma que la ruta absoluta en newItemPosition.
     *
     * @param oldItemPosition La posición de la lista antigua.
     * @param newItemPosition La posición de la nueva lista.
     *
     * @return True si las rutas son las mismas, false en caso contrario.
     */
    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return ((File) oldList.get(oldItemPosition)).getAbsolutePath()
                .equals(((File) newList.get(newItemPosition)).getAbsolutePath());
    }

    /**
     * Devuelve el tamaño de la nueva lista.
     *
     * @return El tamaño de la nueva lista
     */
    @Override
    public final int getNewListSize() {
        return newList.size();
    }

    /**
     * Devuelve el tamaño de la lista anterior.
     *
     * @return El tamaño de la lista anterior
     */
    @Override
    public final int getOldListSize() {
        return oldList.size();
    }
}

package com.torrebex.hyperdroid.app_browser.actions;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torrebex.hyperdroid.app_browser.Const;
import com.torrebex.hyperdroid.components.MaxWidthHorizontalScrollView;

/**
 * Acciones de ancho de manipulación en la barra del navegador. Esta clase
 * proporciona métodos para calcular y ajustar los anchos de los iconos en
 * relación con el ancho máximo disponible en la vista.
 */
public class Actions {

    /**
     * Esta función calcula el ancho de los iconos en función del ancho máximo
     * de la vista y del número de iconos disponibles. Si el ancho total requerido
     * es mayor que el ancho máximo disponible, el ancho de los iconos se ajusta
     * para que se ajuste al espacio disponible, respetando el ancho mínimo de
     * {@link Const}.
     *
     * @param scroll         La vista de desplazamiento horizontal que contiene los iconos.
     * @param iconContainer El contenedor de iconos dentro de la vista de desplazamiento.
     *
     */
    public static void fitChildWidths(@Nullable MaxWidthHorizontalScrollView scroll, @Nullable LinearLayout iconContainer) {
        if (iconContainer == null || scroll == null) return;

        final int childCount = iconContainer.getChildCount();
        if (childCount == 0) return;

        final int frameMax = scroll.getMaxWidth();
        // An unset or non-positive max width leaves the children's widths untouched.
        if (frameMax <= 0) return;

        final int gap = Const.spacing;
        final int DEFAULT = Const.defaultWidth;
        final int MIN = Const.minWidth;

        int targetTotal = DEFAULT * childCount;

        // One gap per child is reserved before sizing the icons. For example, with frameMax 300,
        // gap 10 and 5 children, available is 250. DEFAULT 60 needs 300, so perWidth becomes 250 /
        // 5 = 50.
        int available = frameMax - gap * childCount;

        int perWidth = DEFAULT;
        if (targetTotal > available) {
            perWidth = available / childCount;
            // Clamping to MIN can make the row wider than available. The overflow check below
            // handles that case.
            if (perWidth < MIN) perWidth = MIN;
        }

        boolean needsScroll = false;
        for (int i = 0; i < childCount; i++) {
            View child = iconContainer.getChildAt(i);
            // The cast requires every child to carry LinearLayout.LayoutParams, otherwise a
            // ClassCastException is thrown.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
            lp.width = perWidth;
            child.setLayoutParams(lp);

            // This test does not depend on i. It becomes true only when the MIN width times
            // childCount exceeds available.
            if (perWidth == MIN) {
                if (perWidth * childCount > available) {
                    needsScroll = true;
                }
            }
        }

        // Fill viewport is enabled only for the overflowing case above, and is cleared in every
        // other case.
        scroll.setFillViewport(needsScroll);
    }
}

/*
 * Helpers for the settings screens. Two methods style text inside a TextView: setClickableSpan
 * turns a substring into a clickable region, and setBreadcrumb colors the parent part of a "Parent
 * ›  Child" path and passes that parent to a callback. The three display methods replace
 * R.id.content_frame with a given fragment and differ only in their animations.
 */
package com.torrebex.hyperdroid.settings.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrebex.hyperdroid.R;
import com.torrebex.hyperdroid.components.NoUnderlineClickableSpan;

public class UIPageMover {

    /**
     * Marks the first occurrence of clickableText in the view's current text. That text must
     * already be a SpannableString, because it is cast and changed in place rather than set again.
     * If clickableText is absent, indexOf returns -1 and setSpan throws on the negative start.
     */
    public static void setClickableSpan(String clickableText, TextView parentView, ClickAction action) {
        int clickableTextStartPos = parentView.getText().toString().indexOf(clickableText);
        int clickableTextEndPos = clickableTextStartPos + clickableText.length();

        ClickableSpan clickableSpan = new NoUnderlineClickableSpan(widget -> action.onClick());

        SpannableString spannableString = (SpannableString) parentView.getText();
        spannableString.setSpan(clickableSpan, clickableTextStartPos, clickableTextEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    public static void setBreadcrumb(Context context, String src, TextView breadcrumb, BreadcrumbCallback callback) {

        // Only the first separator splits the path, and a src holding › must have it padded with
        // two spaces on each side, because splitSrc[1] is read. Example: "System  ›  Display"
        // gives parent "System  ›  ", and the span from 0 to 11 is colored; parent is always a
        // prefix of src, so parentPos1 is 0.
        if (src.contains("›")){
            String[] splitSrc = src.split("  ›  ", 2);
            String parent = splitSrc[0] + "  ›  ";
            String child = splitSrc[1];

            int parentPos1 = src.indexOf(parent);
            int parentPos2 = parentPos1 + parent.length();
            SpannableString spannableString = new SpannableString(src);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.start_menu_footer_bg));

            spannableString.setSpan(foregroundColorSpan, parentPos1, parentPos2 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            breadcrumb.setText(spannableString);
            breadcrumb.setMovementMethod(LinkMovementMethod.getInstance());
            // The callback runs at once with the parent text, separator included, not when the
            // text is tapped.
            callback.onBreadcrumbClick(parent);
        } else {
            breadcrumb.setText(src);
        }

    }

    public interface ClickAction {
        void onClick();
    }

    public interface BreadcrumbCallback {
        void onBreadcrumbClick(String action);
    }


    public static void displayRootFragment(Fragment fragment, FragmentManager manager) {

        FragmentTransaction transaction = manager.beginTransaction();
        // The order is enter, exit, pop enter, pop exit: the new page slides in from the left and
        // Back reverses the motion, the mirror of displaySubFragment.
        transaction.setCustomAnimations(
                R.anim.settings_page_enter_from_left,
                R.anim.settings_page_exit_to_right,
                R.anim.settings_page_enter_from_right,
                R.anim.settings_page_exit_to_left
        );
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void displaySubFragment(Fragment fragment, FragmentManager manager) {

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.settings_page_enter_from_right,
                R.anim.settings_page_exit_to_left,
                R.anim.settings_page_enter_from_left,
                R.anim.settings_page_exit_to_right
        );
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void displayFragment(Fragment fragment, FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.settings_page_change, 0,
                R.anim.settings_page_change, 0
        );
        // settings_page_change animates only the entering page, and the 0s leave the outgoing page
        // unanimated. As in the other two methods, adding to the back stack lets Back restore the
        // previous page.
        transaction.replace(R.id.content_frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}

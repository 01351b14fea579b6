package com.torrebex.hyperdroid.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrebex.hyperdroid.R;

/**
 * Represents the title bar of a window component.
 */
public class UITitleBar extends FrameLayout {

  private View btnClose, btnMinimize, btnRestore;
  private ImageView icon;
  private TextView title;

  /**
   * There is only a constructor that takes attributes, so this bar is meant to be inflated from
   * XML.
   */
  public UITitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {

    // Inflate view
    inflate(getContext(), R.layout.ui_app_titlebar, this);

    // Get views
    icon = findViewById(R.id.icon);
    title = findViewById(R.id.title);
    btnClose = findViewById(R.id.btn_close);
    btnMinimize = findViewById(R.id.btn_minimize);
    btnRestore = findViewById(R.id.btn_restore);

    // Read the icon and title XML attributes
    TypedArray attrsArray = context.obtainStyledAttributes(attrs, new int[]{
        R.attr.ui_icon_src,
        R.attr.ui_title
    });
    // Indices 0 and 1 follow the order of the ad-hoc attribute array above. A 0 resource ID or a
    // null title means the attribute was not given, and the layout's default is kept.
    int iconResId = attrsArray.getResourceId(0, 0);
    String titleText = attrsArray.getString(1);
    attrsArray.recycle();

    // Set up any specified attribute value
    if (iconResId != 0) {
      setImage(iconResId);
    }
    if (titleText != null) {
      setTitle(titleText);
    }

  }

  /**
   * Sets the icon shown in the title bar.
   *
   * @param resId drawable resource of the icon.
   */
  public void setImage(int resId) {
    icon.setImageResource(resId);
  }

  /**
   * Sets the title text for the title bar.
   *
   * @param text to set in the title bar.
   */
  public void setTitle(String text) {
    title.setText(text);
  }

  /**
   * Sets the behaviour when pressing the close window button.
   *
   * @param listener to set to the close button.
   */
  public void setCloseWindowBtnListener(View.OnClickListener listener) {
    btnClose.setOnClickListener(listener);
  }

  /**
   * Sets the behaviour when pressing both the minimize and restore buttons.
   *
   * @param listener to set to the minimize and restore buttons.
   */
  public void setMinimizeWindowBtnListener(View.OnClickListener listener) {
    // Minimize and restore share one listener. A later call to setMinimizeBtnListener or
    // setResizeBtnListener replaces it on that one button only.
    btnMinimize.setOnClickListener(listener);
    btnRestore.setOnClickListener(listener);
  }

  /**
   * Sets the behaviour when pressing the minimize button only.
   *
   * @param listener to set to the minimize button.
   */
  public void setMinimizeBtnListener(View.OnClickListener listener) {
    btnMinimize.setOnClickListener(listener);
  }

  /**
   * Sets the behaviour when pressing the maximize/restore button.
   *
   * @param listener to set to the restore button.
   */
  public void setResizeBtnListener(View.OnClickListener listener) {
    btnRestore.setOnClickListener(listener);
  }
}

/*
 * Items collect in a MenuBuilder and become padded TextView rows, title first, only when create()
 * builds the dialog, so items and settings added after create() never reach that dialog; a row
 * click dismisses the dialog before calling the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Stand-in for the BottomSheetBuilder library (not served): builds a titled menu of items on
 * Material's BottomSheetDialog and reports the clicked item.
 */
public class BottomSheetBuilder {
    public interface OnItemClickListener {
        void onBottomSheetItemClick(MenuItem item);
    }

    private final Context context;
    private final int theme;
    private final MenuBuilder menu;
    private int iconPadding;
    private int titleColor;
    private int backgroundColor;
    private int itemTextColor;
    private int dividerRes;
    private boolean showDivider;
    private String title;
    private OnItemClickListener listener;

    public BottomSheetBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
        menu = new MenuBuilder(context);
    }

    public BottomSheetBuilder setIconPadding(int padding) {
        iconPadding = padding;
        return this;
    }

    public BottomSheetBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public BottomSheetBuilder setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public BottomSheetBuilder setItemTextColor(int color) {
        itemTextColor = color;
        return this;
    }

    public BottomSheetBuilder setDividerDrawable(int res) {
        dividerRes = res;
        return this;
    }

    public BottomSheetBuilder setShowDivider(boolean show) {
        showDivider = show;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BottomSheetBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomSheetBuilder prepare() {
        return this;
    }

    public BottomSheetBuilder addItem(int id, int titleRes, Drawable icon) {
        menu.add(0, id, menu.size(), titleRes).setIcon(icon);
        return this;
    }

    public BottomSheetDialog create() {
        BottomSheetDialog dialog = new BottomSheetDialog(context, theme);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(backgroundColor);
        sheet.setShowDividers(showDivider ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
        if (dividerRes != 0) {
            sheet.setDividerDrawable(context.getResources().getDrawable(dividerRes));
        }
        if (title != null) {
            sheet.addView(row(title, null, titleColor));
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView row = row(item.getTitle(), item.getIcon(), itemTextColor);
            row.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onBottomSheetItemClick(item);
                }
            });
            sheet.addView(row);
        }
        dialog.setContentView(sheet);
        return dialog;
    }

    private TextView row(CharSequence text, Drawable icon, int color) {
        TextView row = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(text);
        row.setTextColor(color);
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        row.setCompoundDrawablePadding(iconPadding);
        return row;
    }
}

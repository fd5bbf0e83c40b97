/*
 * Builder collects the grid size, the minimum item width, the entries and the listener. build then
 * creates the dialog and fills a GridLayout with one TextView per entry, up to the grid's
 * capacity, and puts the window at the bottom. Each entry is a map whose first pair gives the
 * label (key) and the name of a drawable resource in the activity's package (value). A click
 * dismisses the sheet and then reports the entry's index in dataMap, which matches its grid
 * position because items are added in list order.
 */
package com.velrirel.utils.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.TextView;

import com.velrirel.utils.VelriRelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A sheet at the bottom of the screen with one entry per share target (name over its icon), laid
 * out in a grid of numColumns x numRows; a click hands the entry's position to the listener.
 */
public class BottomSheet extends Dialog {
    public interface BottomSheetClickListener {
        void onClickItem(int position);
    }

    /**
     * Private, so a sheet can only be made through Builder.build.
     */
    private BottomSheet(Activity activity, int themeId) {
        super(activity, themeId);
    }

    public static class Builder {
        private final Activity activity;
        private final int themeId;
        private int numColumns = 1;
        private int numRows = 1;
        private int logoWidth;
        private ArrayList<HashMap<String, String>> dataMap = new ArrayList<HashMap<String, String>>();
        private BottomSheetClickListener listener;

        public Builder(Activity activity, int themeId) {
            this.activity = activity;
            this.themeId = themeId;
        }

        public Builder numColoumns(int numColumns) {
            this.numColumns = numColumns;
            return this;
        }

        public Builder numRows(int numRows) {
            this.numRows = numRows;
            return this;
        }

        public Builder logoWidth(int logoWidth) {
            this.logoWidth = logoWidth;
            return this;
        }

        public Builder dataMap(ArrayList<HashMap<String, String>> dataMap) {
            this.dataMap = dataMap;
            return this;
        }

        public Builder listener(BottomSheetClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet build() {
            final BottomSheet sheet = new BottomSheet(activity, themeId);
            GridLayout grid = new GridLayout(activity);
            grid.setColumnCount(numColumns);
            // Entries beyond columns times rows are dropped, e.g. 7 entries in a 3 x 2 grid show
            // only the first 6; the row count only caps this number, and GridLayout itself gets
            // just the column count.
            int count = Math.min(dataMap.size(), numColumns * numRows);
            for (int i = 0; i < count; i++) {
                // Each map must hold at least one pair, since next() on an empty map throws; with
                // several pairs, only the first the HashMap iterator returns is used.
                Map.Entry<String, String> entry = dataMap.get(i).entrySet().iterator().next();
                TextView item = new TextView(activity);
                item.setText(entry.getKey());
                item.setGravity(Gravity.CENTER);
                item.setMinWidth(logoWidth);
                // An id of 0 means there is no drawable by that name, so the item shows its label
                // only; otherwise the icon sits above the text.
                int icon = VelriRelUtil.getResourceId(activity, "drawable", entry.getValue());
                if (icon != 0) {
                    item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
                }
                // A final copy of i is needed so the anonymous listener can capture it.
                final int position = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissal comes first, so the callback runs with the sheet already
                        // closing.
                        sheet.dismiss();
                        if (listener != null) {
                            listener.onClickItem(position);
                        }
                    }
                });
                grid.addView(item);
            }
            sheet.setContentView(grid);
            // A dialog's window can be null, hence the check before it is moved to the bottom.
            Window window = sheet.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            return sheet;
        }
    }
}

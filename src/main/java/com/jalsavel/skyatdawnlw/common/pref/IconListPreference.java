package com.jalsavel.skyatdawnlw.common.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalsavel.common.R;

/**
 * ListPreference that can show an icon next to each entry.
 */
public class IconListPreference extends ListPreference {
    /** The context passed to the list adapter */
    private Context context;
    /** The entry labels */
    private CharSequence[] entryLabels;
    /** The entry values */
    private CharSequence[] entryValues;
    /** The entry icons */
    private int[] entryIcons;
    /** The layout inflater */
    private LayoutInflater inflater;
    /** The selected index */
    private int selectedIndex;

    protected IconListPreference() {
        super(null);
    }

    public IconListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // -1 means no row has been picked in the dialog, so getEntry and getValue fall back to the
        // superclass state.
        this.selectedIndex = -1;

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconListPreference);
        // 0 means no entryIcons attribute was given. entryIcons then stays null and the dialog
        // keeps the superclass list.
        final int iconsId = a.getResourceId(R.styleable.IconListPreference_entryIcons, 0);
        a.recycle();
        if (iconsId != 0) {
            final TypedArray icons = context.getResources().obtainTypedArray(iconsId);
            entryIcons = new int[icons.length()];
            for (int i = 0; i < entryIcons.length; i++) {
                // Items that are not resources read as 0, and 0 shows no drawable next to that
                // label.
                entryIcons[i] = icons.getResourceId(i, 0);
            }
            icons.recycle();
        }
    }

    @Override
    public CharSequence getEntry() {
        // Once any row has been clicked, answers from the arrays cached when the dialog was
        // prepared.
        if (selectedIndex != -1) {
            return entryLabels[selectedIndex];
        }

        final CharSequence entry = super.getEntry();
        return (entry == null) ? null : entry.toString();
    }
    @Override
    public String getValue() {
        if (selectedIndex != -1) {
            return entryValues[selectedIndex].toString();
        }

        return super.getValue();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        /* Store labels and values on object instance. */
        entryLabels = getEntries();
        entryValues = getEntryValues();
        // The arrays are re-read every time the dialog opens, so a length mismatch only shows up
        // here, as an IllegalStateException.
        if (entryLabels.length != entryValues.length) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array which are both the same length");
        }
        if (entryIcons != null && entryLabels.length != entryIcons.length) {
            throw new IllegalStateException(
                    "IconListPreference requires the icons entries array be the same length than entries or null");
        }

        final IconListAdapter adapter = new IconListAdapter(context);
        if (entryIcons != null) {
            // If no entry equals the persisted value, selectedIndex keeps its earlier value.
            final String value = this.getPersistedString("");
            for (int i = 0; i < entryValues.length; i++) {
                // String.equals matches only String arguments, so entry values held as other
                // CharSequence types never match.
                if (value.equals(entryValues[i])) { // keep reference in the underlying list adapter
                    selectedIndex = i;
                    break;
                }
            }

            // No dialog listener is set; each row handles its own clicks below. Without icons, the
            // list the superclass set up stays in place.
            builder.setAdapter(adapter, null);
        }
    }

    private class IconListAdapter extends BaseAdapter {

        public IconListAdapter(Context context) {
        }

        public int getCount() {
            return entryLabels.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View row;

            row = inflater.inflate(R.layout.image_list_preference_row, parent, false);
            RowHolder holder = new RowHolder(row);
            holder.bind(position);
            row.setTag(holder);

            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View row) {
                    /* Set our view focused and close dialog. */
                    row.requestFocus();
                    // The dialog closes before the new value is checked or persisted.
                    IconListPreference.this.getDialog().dismiss();

                    /* Allow callbacks to be called. */
                    final String newValue = entryValues[position].toString();
                    // Persisted only if the change listener accepts the value, but selectedIndex
                    // is updated either way.
                    if (IconListPreference.this.callChangeListener(newValue)) {
                        IconListPreference.this.persistString(newValue);
                    }

                    selectedIndex = position;
                }
            });

            return row;
        }

        /**
         * Holds the label and radio button of one list row.
         */
        private class RowHolder {
            /** The view's text label */
            public TextView label = null;

            /** The view's radio button. */
            public RadioButton radioButton = null;

            /**
             * Constructor.
             *
             * @param row The row this RowHolder represents.
             */
            public RowHolder(View row) {
                label = (TextView) row.findViewById(R.id.image_list_view_row_text_view);
                radioButton = (RadioButton) row.findViewById(R.id.image_list_view_row_radio_button);
            }

            /**
             * Bind the view to the given index.
             *
             * @param index The index of the stored object that this row should be bound to.
             */
            public void bind(int index) {
                label.setText(entryLabels[index]);
                // Each radio button takes its row index as its id.
                radioButton.setId(index);

                // The row's click listener does the selecting; the button only shows state.
                radioButton.setClickable(false); // Don't process this input.
                radioButton.setChecked(selectedIndex == index); // If this one's value = currently selected value, select it.

                if (entryIcons != null) {
                    // The prefix runs right after setText from entryLabels, so it adds exactly one
                    // space between the icon and the label.
                    label.setText(" " + label.getText());
                    label.setCompoundDrawablesWithIntrinsicBounds(entryIcons[index], 0, 0, 0);
                }
            }

        }
    }
}

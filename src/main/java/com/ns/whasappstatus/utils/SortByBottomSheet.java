/*
 * Bottom sheet that lets the user pick one of four sort codes: 1 and 2 for the name rows, 3 and 4
 * for the date rows, ascending before descending. It opens with the code it was created with
 * checked, and a row tap stores the new code, re-checks the radios, passes the code to the
 * listener and closes the sheet. The click listeners are set on the row layouts, not on the radio
 * buttons.
 */
package com.ns.whasappstatus.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.whazappstatus.whasappstatus.R;

public class SortByBottomSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Holds the current code, from the constructor until a row tap replaces it.
     */
    private int sortOrder;
    private RadioButton nameAscRadio, nameDescRadio, dateAscRadio, dateDescRadio;
    /**
     * Optional; when null a tap still updates the radios and dismisses, but the choice reaches no
     * caller.
     */
    private OnSortSelectedListener sortListener;
    private LinearLayout nameAscLayout, nameDescLayout, dateAscLayout, dateDescLayout;

    public SortByBottomSheet (int currentSortOrder){
        this.sortOrder = currentSortOrder;
    }
    /**
     * Each click handler sets its code, refreshes the radios, notifies the listener if one is set,
     * and only then calls dismiss().
     */
    private void onNameAscClicked(View view) {
        sortOrder = 1;
        updateRadioButtons();
        if (sortListener != null) {
            sortListener.onSortSelected(sortOrder);
        }
        dismiss();
    }

    private void onNameDescClicked(View view) {
        sortOrder = 2;
        updateRadioButtons();
        if (sortListener != null) {
            sortListener.onSortSelected(sortOrder);
        }
        dismiss();
    }

    private void onDateAscClicked(View view) {
        sortOrder = 3;
        updateRadioButtons();
        if (sortListener != null) {
            sortListener.onSortSelected(sortOrder);
        }
        dismiss();
    }

    private void onDateDescClicked(View view) {
        sortOrder = 4;
        updateRadioButtons();
        if (sortListener != null) {
            sortListener.onSortSelected(sortOrder);
        }
        dismiss();
    }

    /**
     * Same as calling the constructor with the current code.
     */
    public static SortByBottomSheet newInstance(int currentSortOrder) {

        return new SortByBottomSheet(currentSortOrder);
    }



    /**
     * Exactly one radio is checked for codes 1 to 4, and any other code leaves all four unchecked.
     * The views must already be bound in onViewCreated.
     */
    private void updateRadioButtons() {
        nameAscRadio.setChecked(sortOrder == 1);
        nameDescRadio.setChecked(sortOrder == 2);
        dateAscRadio.setChecked(sortOrder == 3);
        dateDescRadio.setChecked(sortOrder == 4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the four row and four radio IDs looked up in onViewCreated, or
        // those lookups return null.
        return inflater.inflate(R.layout.sort_by_bottom_sheet, container, true);
    }
    /**
     * Can be set any time before a tap; the listener is read at click time, not when the view is
     * built.
     */
    public void setSortListener(OnSortSelectedListener listener) {
        this.sortListener = listener;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameAscLayout = view.findViewById(R.id.ll_sort_by_name_asc);
        nameDescLayout = view.findViewById(R.id.ll_sort_by_name_desc);
        dateAscLayout = view.findViewById(R.id.ll_sort_by_date_asc);
        dateDescLayout = view.findViewById(R.id.ll_sort_by_date_desc);
        nameAscRadio = view.findViewById(R.id.rb_sort_by_name_asc);
        nameDescRadio = view.findViewById(R.id.rb_sort_by_name_desc);
        dateAscRadio = view.findViewById(R.id.rb_sort_by_date_asc);
        dateDescRadio = view.findViewById(R.id.rb_sort_by_date_desc);
        nameAscLayout.setOnClickListener(v -> onNameAscClicked(v));
        nameDescLayout.setOnClickListener(v -> onNameDescClicked(v));
        dateAscLayout.setOnClickListener(v -> onDateAscClicked(v));
        dateDescLayout.setOnClickListener(v -> onDateDescClicked(v));
        // Runs after binding so the sheet opens with the incoming code checked; for example
        // newInstance(3) opens with the date ascending radio checked.
        updateRadioButtons();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the chosen code, 1 to 4, before the sheet is dismissed.
     */
    public interface OnSortSelectedListener {
        void onSortSelected(int sortOrder);
    }
}

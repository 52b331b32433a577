/*
 * Drives the direct-chat dialog from the main menu through its empty-number error, a country pick
 * from the code list, and a send. It checks that the send starts a view intent for the chat link
 * built from the picked code and the typed number.
 */
package com.ns.whasappstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.whazappstatus.whasappstatus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DirectChatTest {

    @Test
    public void emptyNumberShowsErrorAndNumberWithPickedCodeOpensChat() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_direct_chat);
        // Idling the main looper runs posted work, so the dialog exists before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView code = dialog.findViewById(R.id.tvDirectChatCode);
        EditText number = dialog.findViewById(R.id.etDirectChatNumber);
        TextInputLayout numberLayout = dialog.findViewById(R.id.tilDirectChatNumber);
        // the user's country (Robolectric: US) is preselected
        assertEquals("US +1", code.getText().toString());

        dialog.findViewById(R.id.btnDirectChatSend).performClick();
        assertEquals(main.getString(R.string.direct_chat_number_error), numberLayout.getError().toString());
        // The error must also block the send, so no activity is started yet.
        assertNull(shadowOf(main).getNextStartedActivity());
        number.setText("98765 43210");
        // Typing a number clears the error, so the layout's error goes back to null.
        assertNull(numberLayout.getError());

        // pick India from the country list
        code.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's list is reached by walking its decor view, because the test has no id for
        // it.
        RecyclerView rows = findList(picker.getWindow().getDecorView());
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        // A RecyclerView binds no child rows until it is measured and laid out; a very tall exact
        // height makes it bind enough rows for the India row to exist as a child to click.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(100000, exactly));
        rows.layout(0, 0, 1000, 100000);
        // Each bound row is matched on its name text, and only the matching row is clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.textView_countryName);
            if (name.getText().toString().equals("India (IN)")) rows.getChildAt(i).performClick();
        }
        assertEquals("IN +91", code.getText().toString());
        // Picking a row closes the picker and writes the code back into the chat dialog.
        assertEquals(false, picker.isShowing());

        dialog.findViewById(R.id.btnDirectChatSend).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The link joins the code digits 91 with the typed number minus its space, 9876543210,
        // giving 919876543210.
        assertEquals("https://wa.me/919876543210", chat.getDataString());
        // A successful send also dismisses the dialog.
        assertEquals(false, dialog.isShowing());
    }

    /**
     * Searches the view tree depth-first and returns the first RecyclerView found, or null when
     * the tree has none.
     */
    private static RecyclerView findList(android.view.View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

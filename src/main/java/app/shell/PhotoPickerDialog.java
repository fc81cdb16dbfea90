/*
 * Shows a two-item chooser for getting a photo, and separately launches a gallery pick through the
 * system chooser with its own request code.
 */
package app.shell;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bk.PhotoRequest;

import com.garnolia.cz365.R;

import java.util.Arrays;
import java.util.List;

public class PhotoPickerDialog {
    public static void showPickerDialog(Activity activity, PhotoRequest photoData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        ListView listView = new ListView(activity);
        // Item 0 is the photo entry and item 1 the camera entry; PickerItemClickListener switches
        // on these positions, so the order must stay as it is.
        List<String> items = Arrays.asList(activity.getResources().getString(R.string.photo), activity.getResources().getString(R.string.camera));
        listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, items));
        builder.setTitle(activity.getResources().getString(R.string.choose_a_way));
        builder.setView(listView, 50, 20, 50, 0);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The listener gets the created dialog so it can dismiss it on any tap before starting the
        // chosen activity.
        listView.setOnItemClickListener(new PickerItemClickListener(alertDialog, photoData, activity));
    }

    public static void startGalleryPick(Activity activity) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 11000 tells this result apart in onActivityResult from codes 127 and 128,
        // which the picker listener uses.
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.choose_photo)), 11000);
    }
}

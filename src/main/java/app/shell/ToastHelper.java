/*
 * Shows short toasts through one shared Toast built from a custom layout, so repeated calls change
 * the text of the existing toast instead of creating new ones.
 */
package app.shell;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnolia.cz365.R;

public class ToastHelper {

    public static Toast toast = null;
    private static View toastView = null;
    private static TextView toastText = null;

    public static void show(Context context, CharSequence text) {
        // The toast and its views are built on the first call with that call's context and reused
        // afterwards; later calls ignore their context and only change the text.
        if(toast==null) {
            toastView = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
            toastText = (TextView)toastView.findViewById(R.id.text);
            toastText.setTextColor(Color.WHITE);
            toastText.setText(text);

            toast = new Toast(context);
            // Centered vertically and shifted down by 120 dp, converted to pixels for the screen
            // density.
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, CommonUtils.dipToPx(context, 120.0F));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toastView);
        }else{
            toastText.setText(text);
        }

        toast.show();
    }

    public static void cancel(){
        // Does nothing before the first show.
        if(toast!=null) {
            toast.cancel();
        }
    }
}

/*
 * Inflates prompt_dialog in its constructor and keeps its title, message and two buttons, so each
 * setter writes straight to a view. setTitle is overridden to fill the layout's own title view
 * rather than the window title, and each button runs only the listener given to it.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnolia.cz365.R;

/**
 * A dialog with a title, a message and a left and a right button; its views exist from the
 * constructor, so callers may set them after show().
 */
public class PromptDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final Button leftButton;
    private final Button rightButton;

    public PromptDialog(Context context, int theme) {
        super(context, theme);
        // setContentView must come before the findViewById calls, which look the ids up in this
        // layout.
        setContentView(R.layout.prompt_dialog);
        titleView = (TextView) findViewById(R.id.prompt_title);
        messageView = (TextView) findViewById(R.id.prompt_message);
        leftButton = (Button) findViewById(R.id.prompt_left);
        rightButton = (Button) findViewById(R.id.prompt_right);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setLeftButtonText(CharSequence text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(CharSequence text) {
        rightButton.setText(text);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    // 只显示左边的按钮
    public void useSingleButton() {
        // GONE removes the right button from the layout, leaving only the left one for the caller
        // to label and wire.
        rightButton.setVisibility(View.GONE);
    }
}

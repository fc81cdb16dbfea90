package app.shell;

import android.app.Activity;
import android.content.Intent;

import app.update.model.InfoRecord;

/**
 * Shares through the system's share sheet: the title, the summary and the link (url) as plain text.
 */
public class ShareManager {
    private final Activity activity;

    private ShareManager(Activity activity) {
        this.activity = activity;
    }

    public static ShareManager get(Activity activity) {
        return new ShareManager(activity);
    }

    public void share(InfoRecord info) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.title);
        intent.putExtra(Intent.EXTRA_TEXT, info.title + "\n" + info.summary + "\n" + info.url);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}

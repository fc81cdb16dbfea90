// Stand-in for Alipay's pay SDK, a billing service that no registry serves and that is not
// rebuilt here. pay answers, from a background thread, with message what=1 carrying the pay
// answer; it answers unpaid (6001, cancelled) unless a test's own call to answerNextWith sets
// the status of the next answer.
package alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class AliPayRequester {
    private static String nextStatus;
    private final Handler handler;

    public AliPayRequester(Activity activity, Handler handler) {
        this.handler = handler;
    }

    /** A test's own call: the status of the next answer. */
    public static void answerNextWith(String status) {
        nextStatus = status;
    }

    public void pay(final String orderInfo) {
        final String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = "resultStatus={" + status + "};result={};memo={}";
                handler.sendMessage(msg);
            }
        }).start();
    }
}

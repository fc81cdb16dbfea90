/*
 * Runs two seconds after a first back press to clear the pending exit flag and hide the prompt, so
 * a later press starts over.
 */
package app.shell;

class ExitResetTask implements Runnable {
    final BackPressExitHandler outer;

    ExitResetTask(BackPressExitHandler outer) {
        this.outer = outer;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.outer.exitPending = false;
        ToastHelper.cancel();
    }
}

/*
 * Installs itself as the process-wide default uncaught-exception handler and records every crash
 * through Crashes. It then hands the crash on to the handler it replaced. When no such handler
 * exists, it calls ShutdownHelper.shutdown instead. enable captures the current default handler
 * before replacing it, and disable puts that captured handler back.
 */
package com.microsoft.appcenter.crashes;

import com.microsoft.appcenter.utils.ShutdownHelper;

class CrashesExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previousHandler;

    private boolean disabled = false;

    void disable() {
        Thread.setDefaultUncaughtExceptionHandler(this.previousHandler);
    }

    void enable() {
        if (!this.disabled) {
            // Captures the previous default before installing this handler. Reading it afterwards
            // would return this handler, and a crash would then loop into itself.
            this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        } else {
            this.previousHandler = null;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        // The crash is saved before delegating, because the previous handler may end the process.
        Crashes.getInstance().saveUncaughtException(thread, th);
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.previousHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        } else {
            ShutdownHelper.shutdown(10);
        }
    }

}

package com.obleno;

import org.acra.ACRA;

/**
 * Robolectric's application in place of Debug: ACRA starts as in Debug, then stops reporting, since
 * its sender can't work here and would loop on an uncaught exception.
 */
public class TestDebug extends Debug {
    @Override
    public void onCreate() {
        super.onCreate();
        ACRA.getErrorReporter().setEnabled(false);
    }
}

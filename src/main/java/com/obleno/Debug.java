package com.obleno;

import android.app.Application;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")

public class Debug extends Application {
    @Override
    public void onCreate()
    {
        // Crash reporting starts only after the base Application setup has finished.
        super.onCreate(); 
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
    }
}

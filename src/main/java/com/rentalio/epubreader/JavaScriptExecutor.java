package com.rentalio.epubreader;

/** Runs a call of the chapter's page script. */
public interface JavaScriptExecutor {
    void run(String script);
}

/*
 * Provides a single shared task whose background step checks whether the settings are configured.
 * When they are not, it returns a result holding null. Any Exception is captured as an error
 * result instead of being thrown, and reset clears the shared instance when the task ends.
 */
package de.ixnovo.kaidroid.tasks;

import de.ixnovo.Kai.server.services.ServiceProvider;
import de.ixnovo.kaidroid.KaiDroidGlobals;

/**
 * Aufgabe zum Abholen der Metadaten.
 */

public class GetMetadatenTask extends KaiDroidAsyncTask<ServiceProvider, Void,  KaiDroidAsyncTaskResult<Object>> {
    private static GetMetadatenTask instance;

    /**
     * Every caller gets the same task until reset runs after it finishes or is cancelled. Because
     * an AsyncTask executes only once, that reset is what allows a fresh run.
     */
    public static synchronized GetMetadatenTask getInstance() {
        if(instance == null) {
            instance = new GetMetadatenTask();
        }
        return instance;
    }

    private GetMetadatenTask() {}

    /**
     * Der asynchrone Teil.
     */
    @Override
    protected KaiDroidAsyncTaskResult<Object> doInBackground(ServiceProvider... sp) {
        try {
            if(KaiDroidGlobals.settings.isConfigured()) {
                ServiceProvider serviceProvider = sp[0];
                throw null;
            } else {
                return new KaiDroidAsyncTaskResult<Object>((Object) null);

            }
        } catch (Exception e) {
            // The error is stored in the result, and getResult rethrows it on the UI side.
            return new KaiDroidAsyncTaskResult<Object>(e);
        }}

    @Override
    protected synchronized void reset() {
        instance = null;
    }
}

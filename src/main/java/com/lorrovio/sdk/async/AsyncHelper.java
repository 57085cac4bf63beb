/*
 * Runs a job built with one input on an AsyncTask: start() or runTask executes it, process handles
 * the input on the background thread, and onResult gets the output on the main thread.
 */
package com.lorrovio.sdk.async;

import android.os.AsyncTask;

public class AsyncHelper {

    public static void runTask(AsyncJob job){
        job.start();
    }

    public abstract static class AsyncJob<Input, Output> extends AsyncTask<Input, Object, Output> {

        private Input input;

        public AsyncJob(Input input) {
           this.input =  input;
        }

        protected abstract Output process(Input input);

        protected abstract void onResult(Output output);

        public void start() {
            execute(input);
        }

        /**
         * Final so subclasses supply only process and onResult; params[0] is the input that
         * start() passed to execute.
         */
        @Override
        protected final Output doInBackground(Input... params) {
            return process(params[0]);
        }

        @Override
        protected final void onPostExecute(Output output) {
            onResult(output);
        }
    }
}

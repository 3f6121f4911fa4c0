/*
 * Runs the search object's init1 on a background thread, passing this task so init1 can report
 * progress through setProgress. Each progress string reaches setProgressUpdate on the UI thread,
 * and doneWithInit1 runs when init1 finishes.
 */
package org.altarix.greektomelite;

import android.os.AsyncTask;

final class AsyncInit extends AsyncTask<String, String, String> {

	public AsyncInit()
	{
	}

	public void setProgress(String s)
	{
		publishProgress(s);
	}
	
	@Override
	protected void onPostExecute(String result) {
		GreekToMeLite.getInstance().doneWithInit1();
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		GreekToMeLite.getNTSearch().init1(this);
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		GreekToMeLite.getInstance().setProgressUpdate(values[0]);
	}

};

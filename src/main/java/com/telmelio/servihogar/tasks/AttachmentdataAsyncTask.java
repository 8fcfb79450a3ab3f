/*
 * Downloads one attachment's content in the background, saves it in the app's private "servihogar"
 * folder and asks Android to open it with a viewer app. doInBackground fetches the data through
 * OpenERPJsonRPCClient and decodes it. It writes the file under the attachment's name, then builds
 * a content URI through a FileProvider and starts a view activity. Each caught failure makes it
 * return false, and onPostExecute then shows a Toast.
 */
package com.telmelio.servihogar.tasks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.telmelio.android.core.activities.listeners.OnTaskCompleted;
import com.telmelio.android.core.comm.AbstractAsyncTask;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;
import com.telmelio.servihogar.comm.OpenERPJsonRPCClient;
import com.telmelio.servihogar.model.ui.AttachmentModel;
import com.telmelio.servihogar.util.Utility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AttachmentdataAsyncTask extends AbstractAsyncTask {
	private AttachmentModel attachment;
	public static final String TAG = "AttachmentdataAsyncTask";
	Context mContext;

	/**
	 * The context serves both for the files directory and for starting the viewer, so it must stay
	 * usable until the task finishes.
	 */
	public AttachmentdataAsyncTask(OnTaskCompleted callback,AttachmentModel attachment, Context context) {
		super(callback);
		this.attachment = attachment;
		this.mContext = context;
	}

	@Override
	public Boolean doInBackground(Void... params) {

		String data = null;

		List<AttachmentModel> attachmentdata = null;

		try{
			attachmentdata = OpenERPJsonRPCClient.getInstance().getAttachmentdataById(attachment);
		} catch (ResourceNotFoundException e) {
			Log.w(TAG, "Problemas descargando el fichero adjunto");
			return false;
		} catch (UnauthorizedException e) {
			Log.w(TAG, "Problemas descargando el fichero adjunto");
			return false;
		}

		// Only the first returned attachment's data is used.
		data = attachmentdata.get(0).getData();
		// Content arrives as Base64 text.
		byte[] decodedBytes = Base64.decode(data, Base64.DEFAULT);

		//save to file
		try {
			File directory = new File(mContext.getFilesDir(), "servihogar");

			// getFilesDir is provided by the platform, so a single mkdir creating one level is
			// enough.
			if (!directory.exists()) {
				directory.mkdir();
			}


			File file = new File(directory, attachment.getName());
			// Canonical paths resolve ".." and links, so a name such as "../x" that would land
			// outside the folder is rejected before anything is written. The trailing separator
			// stops a sibling such as "servihogarX" from passing the prefix check.
			if (!file.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
				throw new IOException("Nombre de adjunto no valido");
			}
			// false truncates any earlier file of the same name instead of appending to it.
			FileOutputStream fout = new FileOutputStream(file, false);
			// The finally closes the stream even when write fails, and that IOException still
			// reaches the catch below.
			try {
				fout.write(decodedBytes);
			} finally {
				fout.close();
			}
			//open it, para poder verlo
			String url = file.toURI().toString();
			// MimeTypeMap takes an extension without its dot, so substring(1) drops the first
			// character of what fileExt returns. An unknown extension yields a null type.
			String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utility.fileExt(url).substring(1));
			//Ahora con este uri Intent.setDataAndType(uri, mimeType)
			Uri uri = FileProvider.getUriForFile(mContext, "com.telmelio.servihogar.fileprovider", file);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, mimeType);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			// When no installed app handles the type, this throws ActivityNotFoundException, which
			// is caught below and reported as false.
			mContext.startActivity(intent);

		} catch (FileNotFoundException e) {
			Log.w(TAG, "Problemas descargando el fichero adjunto");
			return false;
		} catch (IOException e) {
			Log.w(TAG, "Problemas descargando el fichero adjunto");
			return false;
		} catch (ActivityNotFoundException e){
			Log.w(TAG, "Problemas descargando el fichero adjunto");
			return false;
		}
		return true;
	}

	/**
	 * Runs on the UI thread after doInBackground, where showing a Toast is allowed.
	 */
	@Override
	protected void onPostExecute(Boolean blnOk) {
		super.onPostExecute(blnOk);

		// false covers a failed download, a write failure and a missing viewer app, hence the
		// combined message.
		if (blnOk == false){
			Toast.makeText(mContext, "Problemas descargando el fichero, o No existe aplicacion para mostrarlo", Toast.LENGTH_LONG).show();
		}
	}
}

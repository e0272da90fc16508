/*
 * Uploads a saved media file, with an optional preview image, to a remote script as a multipart
 * form post and returns the server's reply text. The constructor picks the media type and builds
 * the file objects. run then reads the login id and salt from stored preferences, builds the form
 * and executes the call synchronously, so it must not run on the main thread. CountingOutputStream
 * reports the running total of bytes written to a ProgressListener.
 */
package com.example.whatsappstatussave.create.status.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AndroidMultiPartEntity{
	private final ProgressListener listener;
	private File viFile=null;
	private Context _context;
	ProgressDialog pdLoading;
	private String fileTypeString;
	private MediaType fileUploadType;
	private static final MediaType MEDIA_TYPE_PNG = MediaType.get("image/png");
	private static final MediaType MEDIA_TYPE_JPG = MediaType.get("image/jpg");
	private static final MediaType MEDIA_TYPE_MP4 = MediaType.get("video/mp4");
	private static final String FILE_UPLOAD_URL="https://statushost.example/status/fileUpload.php";
	private boolean error;
	private String message;
	private File file;

	public AndroidMultiPartEntity(Context context, String filename, String typeOfMedia, String videofileName,
								  final ProgressListener listener) {
		this._context=context;
		this.listener = listener;
		this.fileTypeString = typeOfMedia;
		// typeOfMedia must not be null because equals is called on it. Only the exact string video
		// selects MP4; any other value is sent as JPEG.
		if(typeOfMedia.equals("video")) {
			this.fileUploadType = MEDIA_TYPE_MP4;
		} else {
			this.fileUploadType = MEDIA_TYPE_JPG;
		}
		this.file = new File(filename);

		// A null videofileName leaves viFile null, and run then omits the preview part.
		if(videofileName!=null){
			viFile=new File(videofileName);
		}
	}
	public String run() throws Exception {

		String fileName = this.file.getName();
		OkHttpClient client = new OkHttpClient();
		// Both values come from stored preferences and are sent as the form fields user_id and
		// user_salt.
		String loginId = SharedPreferences.getSharedPrefData(_context, "WA_LOGIN_ID");
		String loginSalt = SharedPreferences.getSharedPrefData(_context, "WA_LOGIN_SALT");
		// The main file always goes under the form name image, even for a video; the type field
		// tells the server which kind it is.
		MultipartBody.Builder fileBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("title", fileName)
				.addFormDataPart("user_id", loginId)
				.addFormDataPart("user_salt", loginSalt)
				.addFormDataPart("type", this.fileTypeString)
				.addFormDataPart("image", fileName, RequestBody.create(this.fileUploadType, this.file));
		if(this.viFile!=null) {
			// The second part is the preview image, a JPEG.
			fileBody.addFormDataPart("videoImage", this.viFile.getName(), RequestBody.create(MEDIA_TYPE_JPG, this.viFile));
		}
		RequestBody requestBody = fileBody.build();
		Request request = new Request.Builder().url(FILE_UPLOAD_URL).post(requestBody).build();
		Log.d("DEBUGME", FILE_UPLOAD_URL);
		// execute blocks until the server replies and throws IOException on a network failure
		// before the try is reached, so the finally only ever closes a response that was received.
		Response response = client.newCall(request).execute();
		try {
			// Any status outside 200 to 299 becomes an IOException carrying the response
			// description; the body is read only on success.
			if (!response.isSuccessful()) {
				throw new IOException("Unexpected code " + response);
			}
			String uploadOutput = response.body().string();
			Log.d("DEBUGME", uploadOutput);
			return uploadOutput;
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}
	public static interface ProgressListener {
		void transferred(long num);
	}
	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);

			this.listener = listener;
			transferred = 0;
		}

		/**
		 * The listener receives the total written so far, not the size of this chunk: writes of
		 * 1024 and then 512 bytes report 1024 and then 1536.
		 */
		public void write(final byte[] b, final int off, final int len) throws IOException {
			out.write(b, off, len);
			transferred += len;
			listener.transferred(transferred);
		}

		public void write(final int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}

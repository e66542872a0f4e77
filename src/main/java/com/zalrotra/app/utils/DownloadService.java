/*
 * Downloads media assets described by DownloadObjectTable rows to local storage, sending one
 * request per asset through the application's shared download manager. download() maps the row's
 * objectType to a final storage path and a temporary path. It skips the work when the final file
 * already exists, and otherwise queues a request with the user's credentials as headers that
 * writes to the temporary file. When the transfer finishes, handout documents are renamed into
 * place, while every other type is encrypted into the final file on a background task; in both
 * cases the stored row is marked downloaded. The listener's onComplete is the single callback for
 * success, skip and failure alike, and setBatch cancels the previous batch before starting a new
 * one.
 */
package com.zalrotra.app.utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalrotra.app.HTApplication;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.listeners.DownloadAssetsServiceListener;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.security.EncryptFile;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;

import java.io.File;
import java.util.List;

public class DownloadService {
  /**
   * Created on first use by getInstance and then kept in this static field for the life of the
   * process.
   */
  private static DownloadService mInstance;
  /**
   * Initial timeout for each request in milliseconds: 60 * 1000 = 60,000 ms, one minute, passed to
   * the retry policy below.
   */
  private static final int MAX_DOWNLOAD_RETRY_TIMEOUT = 60 * 1000;

  /**
   * Private, so getInstance is the only way to obtain the service.
   */
  private DownloadService() {
  }

  public static DownloadService getInstance() {
    if (mInstance == null) {
      mInstance = new DownloadService();
    }

    return mInstance;
  }

  /**
   * Cancel active batches/queues
   */
  public void cancelBatch() {
    // Releasing the shared manager drops the requests queued on it. Because the application object
    // owns that manager, this affects every request added to it.
    HTApplication.getAppContext().getDownloadManager().release();
  }

  /**
   * Resolve the storage paths of an asset and start its download
   *
   * @param downloadObjectTable {@link DownloadObjectTable}
   * @param downloadAssetsServiceListener {@link DownloadAssetsServiceListener}
   */
  public void download(final DownloadObjectTable downloadObjectTable, final boolean isRedownload, final UserObject userObject, final DownloadAssetsServiceListener downloadAssetsServiceListener) {
    // Stays null when objectType names a type with no branch below, and that ends the call early.
    String originalFilePath = null;

    // A null objectType is handled the same way as "image" and gets the image path in the else
    // branch. Comparisons ignore case, so "Video" and "VIDEO" both select the video path.
    if (downloadObjectTable.objectType != null && !downloadObjectTable.objectType.equalsIgnoreCase("image")) {
      if (downloadObjectTable.objectType.equalsIgnoreCase("video")) {
        originalFilePath = HTUtils.getVideoStoragePath(downloadObjectTable.name, downloadObjectTable.extension);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("gif")) {
        originalFilePath = HTUtils.getGIFStoragePath(downloadObjectTable.name, downloadObjectTable.extension);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("audio")) {
        originalFilePath = HTUtils.getAudioStoragePath(downloadObjectTable.name, downloadObjectTable.extension);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("handouts_image")) {
        originalFilePath = HTUtils.getHandoutsImageStoragePath(downloadObjectTable.name, downloadObjectTable.extension);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("handouts_gif")) {
        originalFilePath = HTUtils.getHandoutsGifStoragePath(downloadObjectTable.name, downloadObjectTable.extension);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("handouts_audio")) {
        originalFilePath = HTUtils.getHandoutsAudioStoragePath(downloadObjectTable.name, downloadObjectTable.extension);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("handouts_video")) {
        originalFilePath = HTUtils.getHandoutsVideoStoragePath(downloadObjectTable.name, downloadObjectTable.extension);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("handouts_doc")) {
        originalFilePath = HTUtils.getHandoutsDocStoragePath(downloadObjectTable.name, downloadObjectTable.extension);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("profile_image")) {
        originalFilePath = HTUtils.getProfileImageStoragePath(downloadObjectTable.name, downloadObjectTable.extension);
      }
    } else {
      originalFilePath = HTUtils.getImageStoragePath(downloadObjectTable.name, downloadObjectTable.extension);
    }

    // For an unknown type, the listener still receives onComplete, but nothing is downloaded and
    // the row is left unchanged.
    if (originalFilePath == null) {
      if (downloadAssetsServiceListener != null) {
        downloadAssetsServiceListener.onComplete(downloadObjectTable);
      }

      return;
    }

    final File originalFile = new File(originalFilePath);

    // An existing final file counts as a finished download unless isRedownload is true, in which
    // case the asset is fetched again.
    if (originalFile.exists() && !isRedownload) {
      // The row passed in is updated and saved directly here. The completion paths below work
      // differently: they reload the row by name and type.
      downloadObjectTable.isDownloaded = true;

      downloadObjectTable.save();

      if (downloadAssetsServiceListener != null) {
        downloadAssetsServiceListener.onComplete(downloadObjectTable);
      }

      return;
    }

    String resource = downloadObjectTable.url;

    String path = null;

    // The temporary path follows the same type rules as the final path. Plain media types have
    // dedicated temp helpers that take only the name. Handout and profile types reuse their
    // final-path helper with ".tmp" in place of the real extension.
    if (downloadObjectTable.objectType != null && !downloadObjectTable.objectType.equalsIgnoreCase("image")) {
      if (downloadObjectTable.objectType.equalsIgnoreCase("video")) {
        path = HTUtils.getVideoTempStoragePath(downloadObjectTable.name);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("gif")) {
        path = HTUtils.getGIFTempStoragePath(downloadObjectTable.name);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("audio")) {
        path = HTUtils.getAudioTempStoragePath(downloadObjectTable.name);
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("handouts_image")) {
        path = HTUtils.getHandoutsImageStoragePath(downloadObjectTable.name, ".tmp");
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("handouts_gif")) {
        path = HTUtils.getHandoutsGifStoragePath(downloadObjectTable.name, ".tmp");
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("handouts_audio")) {
        path = HTUtils.getHandoutsAudioStoragePath(downloadObjectTable.name, ".tmp");
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("handouts_video")) {
        path = HTUtils.getHandoutsVideoStoragePath(downloadObjectTable.name, ".tmp");
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("handouts_doc")) {
        path = HTUtils.getHandoutsDocStoragePath(downloadObjectTable.name, ".tmp");
      } else if (downloadObjectTable.objectType.equalsIgnoreCase("profile_image")) {
        path = HTUtils.getProfileImageStoragePath(downloadObjectTable.name, ".tmp");
      }
    } else {
      path = HTUtils.getImageTempStoragePath(downloadObjectTable.name);
    }

    // Reached only if a path helper returns null, because these type branches match the ones
    // above. It is reported the same way as an unknown type.
    if (path == null) {
      if (downloadAssetsServiceListener != null) {
        downloadAssetsServiceListener.onComplete(downloadObjectTable);
      }

      return;
    }

    // Captured by the listener below, which runs after this method has returned.
    final File tempFile = new File(path);

    try {
      // The retry policy uses a 60,000 ms initial timeout, up to 5 retries and a backoff
      // multiplier of 5. The request writes only to the temporary path and deletes it on failure,
      // so the exists() check above, which looks at the final file, sees only completed files. The
      // headers are read from userObject; a null userObject throws here and ends in the catch
      // block.
      DownloadRequest request = new DownloadRequest(Uri.parse(resource))
              .setRetryPolicy(new DefaultRetryPolicy(MAX_DOWNLOAD_RETRY_TIMEOUT, 5, 5))
              .setDestinationURI(Uri.parse(path))
              .setPriority(DownloadRequest.Priority.HIGH)
              .addCustomHeader("X-ZALROTRA-CLIENT-ID", userObject.clientId)
              .addCustomHeader("X-ZALROTRA-ACCESS-TOKEN", userObject.accessToken)
              .addCustomHeader("USER-AGENT", HTApplication.mUserAgent)
              .addCustomHeader("X-ZALROTRA-USER-ID", userObject.userRefId)
              .addCustomHeader("X-ZALROTRA-ORGANIZATION", userObject.orgRefId)
              .addCustomHeader("X-ZALROTRA-CLIENT", "android")
              .setDeleteDestinationFileOnFailure(true)
              .setDownloadContext(HTApplication.getAppContext())
              .setStatusListener(new DownloadStatusListenerV1() {
                @Override
                public void onDownloadComplete(DownloadRequest downloadRequest) {
                  // Handout documents are stored as downloaded, without encryption: the temp file
                  // is simply renamed to the final path.
                  if (downloadObjectTable.objectType != null && downloadObjectTable.objectType.equalsIgnoreCase("handouts_doc")) {
                    tempFile.renameTo(originalFile);

                    // The row is looked up again by name and type, and that stored copy is marked
                    // downloaded. The in-memory downloadObjectTable passed to the listener keeps
                    // its old isDownloaded value.
                    DownloadObjectTable downloadObjectTableN = DownloadObjectTable.getDownloadObject(downloadObjectTable.name, downloadObjectTable.objectType);

                    if (downloadObjectTableN != null) {
                      downloadObjectTableN.isDownloaded = true;

                      downloadObjectTableN.save();
                    }

                    if (downloadAssetsServiceListener != null) {
                      downloadAssetsServiceListener.onComplete(downloadObjectTable);
                    }
                  } else {
                    // Every other type is encrypted into the final file off the main thread. All
                    // of the task's fields must be set before execute(), because doInBackground
                    // reads them.
                    EncryptAsync encryptAsync = new EncryptAsync();
                    encryptAsync.tempFile = tempFile;
                    encryptAsync.originalFile = originalFile;
                    encryptAsync.downloadAssetsServiceListener = downloadAssetsServiceListener;
                    encryptAsync.downloadObjectTable = downloadObjectTable;
                    encryptAsync.userRefId = userObject.userRefId;

                    encryptAsync.execute();
                  }
                }

                @Override
                public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                  // Failures are reported through the same onComplete as successes. The row's
                  // isDownloaded flag stays unchanged, so the stored row is what tells the two
                  // outcomes apart.
                  if (downloadAssetsServiceListener != null) {
                    downloadAssetsServiceListener.onComplete(downloadObjectTable);
                  }
                }

                @Override
                public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                }
              });

      // Adding the request to the shared manager queues it; the status callbacks above fire later.
      HTApplication.getAppContext().getDownloadManager().add(request);

    } catch (Exception e) {
      // Any exception while building or queuing the request, such as one from a null userObject,
      // is still reported to the listener through onComplete.
      e.printStackTrace();

      if (downloadAssetsServiceListener != null) {
        downloadAssetsServiceListener.onComplete(downloadObjectTable);
      }

      return;
    }
  }


  /**
   * Runs the encryption in the background and reports completion on the main thread. As a
   * non-static inner class, it holds a reference to the enclosing service. The lint warning about
   * a possible context leak is suppressed here.
   */
  @SuppressLint("StaticFieldLeak")
  private class EncryptAsync extends AsyncTask<String, String, String> {

    private DownloadAssetsServiceListener downloadAssetsServiceListener;
    private DownloadObjectTable downloadObjectTable;
    private String userRefId;
    /**
     * Passed to EncryptFile.encrypt as its delete-temp flag. It is always true, since nothing
     * changes it.
     */
    private boolean isDeleteTemp = true;

    private File originalFile, tempFile;

    @Override
    protected void onPreExecute() {

    }


    /**
     * Ignores its arguments; all of its input comes from the fields set before execute().
     */
    @Override
    protected String doInBackground(String... strings) {
      tempFile.exists();

      // Hands the app context, both files and the user reference id to the encryptor. The stored
      // row is marked downloaded only after encrypt returns.
      EncryptFile.encrypt(HTApplication.getAppContext(), tempFile, originalFile, isDeleteTemp, userRefId);
      DownloadObjectTable downloadObjectTableN = DownloadObjectTable.getDownloadObject(downloadObjectTable.name, downloadObjectTable.objectType);

      if (downloadObjectTableN != null) {
        downloadObjectTableN.isDownloaded = true;

        downloadObjectTableN.save();
      }

      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      // Runs on the main thread once the background work finishes, so the listener is called
      // there.
      if (downloadAssetsServiceListener != null) {
        downloadAssetsServiceListener.onComplete(downloadObjectTable);
      }
    }
  }


  /**
   * Cancel the active downloads and start downloading each asset of the new batch
   *
   * @param downloadObjects assets to download
   * @param downloadAssetsServiceListener {@link DownloadAssetsServiceListener}
   */
  public void setBatch(final List<DownloadObjectTable> downloadObjects, final boolean isRedownload, final UserObject userObject, final DownloadAssetsServiceListener downloadAssetsServiceListener) {
    // Cancels the previous batch first, even when the new list is null or empty. In that case
    // nothing is started and the listener is never called.
    cancelBatch();

    if (downloadObjects == null || downloadObjects.size() == 0) {
      return;
    }

    // Each asset is queued independently and reports to the shared listener through its own
    // onComplete. A batch of 3 items therefore produces up to 3 calls, in the order the items
    // finish rather than list order.
    for (int i = 0; i < downloadObjects.size(); i++) {
      download(downloadObjects.get(i), isRedownload, userObject, downloadAssetsServiceListener);
    }
  }
}

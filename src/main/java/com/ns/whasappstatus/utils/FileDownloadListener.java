/*
 * Reports a download's end, failed or finished, with its destination path and an int code.
 */
package com.ns.whasappstatus.utils;

public interface FileDownloadListener {

    void onDownloadFailed(String destinationFilePath, int code);

    void onDownloadFinished(String destinationFilePath, int code);
}

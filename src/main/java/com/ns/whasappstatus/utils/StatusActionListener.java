/*
 * Receives a destination file path, MIME type and integer action code.
 */
package com.ns.whasappstatus.utils;

public interface StatusActionListener {
    void onAction(String destinationFilePath, String mimeType, int action);
}

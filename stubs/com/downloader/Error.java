// Stand-in for PRDownloader's com.downloader.Error (PRDownloader is not served): why a download failed,
// either the server could not be reached (connection error) or it answered with an error status.
package com.downloader;

public class Error {
    private final boolean connectionError;
    private final boolean serverError;
    private final int responseCode;
    private final String message;

    public Error(boolean connectionError, boolean serverError, int responseCode, String message) {
        this.connectionError = connectionError;
        this.serverError = serverError;
        this.responseCode = responseCode;
        this.message = message;
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Error{connectionError=" + connectionError + ", serverError=" + serverError
                + ", responseCode=" + responseCode + ", message='" + message + "'}";
    }
}

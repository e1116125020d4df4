package com.calmeto.smartpos;

/**
 * The caller's side of a print job: PrintController hands the print service's answer to it on the
 * main thread.
 */
public interface Callback {

    void onSuccess();

    void onError(int code, String msg);
}

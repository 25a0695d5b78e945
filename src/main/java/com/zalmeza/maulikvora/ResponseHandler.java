package com.zalmeza.maulikvora;

/**
 * Receives the reply of an ApiController request: the body on success, the error's message on
 * failure.
 */
public interface ResponseHandler {

    /**
     * The body arrives as text, and each handler parses it itself.
     */
    void onSuccess(String response);

    void onFailure(String error);
}

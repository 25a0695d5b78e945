/*
 * Holds the path string of one image entry from the server reply.
 */
package com.zalmeza.maulikvora;

public class ImageDataModel {

    public String path;

    public ImageDataModel(String path) {
        this.path = path;
    }
}

/*
 * Declares one abstract lookup that maps an album name to a storage directory.
 */
package com.telrarex.auto.photo.background.changer.erase;

import java.io.File;

/**
 * Subclasses decide which directory is returned for albumName.
 */
abstract class AlbumStorage {

    public abstract File getAlbumStorageDir(String albumName);

}

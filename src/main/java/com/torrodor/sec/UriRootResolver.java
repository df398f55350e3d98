/*
 * Maps a content URI to a file under one of several named root directories. The first path segment
 * picks the root from roots, and the rest of the decoded path is resolved under it. The result is
 * made canonical, so ".." and symbolic links are followed. It is returned only if it still lies at
 * or under that root's path. An unknown root, an unresolvable path or a path outside the root each
 * end in an exception.
 */
package com.torrodor.sec;

import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public final class UriRootResolver {
    /**
     * Root name to root directory; getFileForUri only reads it.
     */
    public final HashMap roots = new HashMap();

    public final File getFileForUri(Uri uri) {
        String encodedPath = uri.getEncodedPath();
        // For "/images/a%20b/c.jpg" the slash is at index 7, giving root "images" and relative
        // path "a b/c.jpg". A path with no second slash makes indexOf return −1, and substring
        // then throws.
        int slash = encodedPath.indexOf('/', 1);
        String rootName = Uri.decode(encodedPath.substring(1, slash));
        String relativePath = Uri.decode(encodedPath.substring(slash + 1));
        File root = (File) this.roots.get(rootName);
        if (root == null) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file = new File(root, relativePath);
        try {
            file = file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        String path = file.getPath();
        String rootPath = root.getPath();
        String normalizedPath = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        // Trailing slashes are removed from both paths before they are compared. The '/' added to
        // the root keeps a root "/data/files" from matching "/data/files2/x".
        String normalizedRootPath = rootPath.endsWith("/") ? rootPath.substring(0, rootPath.length() - 1) : rootPath;
        if (normalizedPath.equals(normalizedRootPath) || normalizedPath.startsWith(normalizedRootPath + '/')) {
            return file;
        }
        throw new SecurityException("Resolved path jumped beyond configured root");
    }
}

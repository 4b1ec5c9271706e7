/*
 * A FileProvider whose path configuration comes from R.xml.file_paths.
 */
package com.evrenex.signandgo.android.rescue;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {
    public ShareFileProvider() {
        super(R.xml.file_paths);
    }
}

/*
 * Callback that receives each opened link URI with its content type.
 */
package com.ralsavia.folioreader;

import android.net.Uri;

public interface LinkListener {
   void onLinkOpened(Uri uri, FolioDocument.ContentType contentType);
}

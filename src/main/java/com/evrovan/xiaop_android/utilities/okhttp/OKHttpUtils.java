package com.evrovan.xiaop_android.utilities.okhttp;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.wellevio.hutils.FileUtils;
import com.evrovan.eid.media.MediaStoreUtils;
import com.evrovan.xiaop_android.utilities.MimeTypeToSuffix;
import com.evrovan.xiaop_android.utilities.okhttp.model.ContentRequestBody;
import com.evrovan.xiaop_android.utilities.okhttp.model.ProgressRequestBody;

import java.io.File;

import okhttp3.MultipartBody;

public class OKHttpUtils {
    /**
     * Convenience overload with no progress callback.
     */
    public static final MultipartBody.Part createFilePart(Context context, String partName, String contentType, String filePath) {
        return createFilePart(context, partName, contentType, filePath, (ProgressRequestBody.UploadCallbacks) null);
    }

    public static final MultipartBody.Part createFilePart(Context context, String partName, String contentType, String filePath, ProgressRequestBody.UploadCallbacks callback) {
        // A null context, an empty part name or an empty path gives null instead of throwing.
        if (context != null && !TextUtils.isEmpty(partName) && !TextUtils.isEmpty(filePath)) {
            Uri fileUri = Uri.parse(filePath);
            if (URLUtil.isFileUrl(filePath)) {
                String path = fileUri.getPath();
                File file = new File(path);
                // An explicit contentType wins; otherwise the suffix decides, e.g. "/sdcard/a.jpg"
                // maps by "jpg".
                String mineType = TextUtils.isEmpty(contentType) ? MimeTypeToSuffix.getHttpContentTypeBySuffix(FileUtils.getFileSuffix(path)) : contentType;
                return MultipartBody.Part.createFormData(partName, file.getName(), new ProgressRequestBody(file, mineType, callback));
            } else if (URLUtil.isContentUrl(filePath)) {
                String path = MediaStoreUtils.getPathByUri4kitkat(context, fileUri);
                // If the MediaStore lookup yields no path, the raw URI string is used to get a
                // display file name.
                String fileName = FileUtils.getFileName(TextUtils.isEmpty(path)?filePath:path, false);
                String mineType = TextUtils.isEmpty(contentType) ? MimeTypeToSuffix.getHttpContentTypeBySuffix(FileUtils.getFileSuffix(fileName)) : contentType;
                return MultipartBody.Part.createFormData(partName, fileName, new ContentRequestBody(context, fileUri, mineType, callback));
            }
        }
        // Also reached for any scheme other than file or content, such as http, so callers must
        // handle null.
        return null;
    }
}

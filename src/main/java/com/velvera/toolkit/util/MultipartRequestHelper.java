/*
 * Static helpers that build OkHttp multipart pieces, both typed multipart/form-data: a RequestBody
 * holding a text value, and a form-data part wrapping a file.
 */
package com.velvera.toolkit.util;

import androidx.annotation.NonNull;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MultipartRequestHelper {
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";

    @NonNull
    public static RequestBody createPartFromString(String text) {
        return RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), text);
    }

    @NonNull
    public static MultipartBody.Part prepareFilePart(String parameterName, File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse(MULTIPART_FORM_DATA), file);
        // The part's filename is taken from the file's own name.
        return MultipartBody.Part.createFormData(parameterName, file.getName(), requestFile);
    }
}

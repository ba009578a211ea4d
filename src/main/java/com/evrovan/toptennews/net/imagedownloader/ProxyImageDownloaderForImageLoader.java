package com.evrovan.toptennews.net.imagedownloader;

import android.content.Context;

import com.evrovan.network.HttpRequests;
import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Image downloader for Universal Image Loader that fetches network images with the app's shared
 * HTTP client, so images follow the same proxy and interceptor as the other requests. Files,
 * content, assets and drawables are read as UIL does.
 */
public class ProxyImageDownloaderForImageLoader extends BaseImageDownloader {
    public ProxyImageDownloaderForImageLoader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Request request = new Request.Builder().url(imageUri).build();
        Response response = HttpRequests.client().newCall(request).execute();
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            response.close();
            throw new IOException("Image request failed with HTTP " + response.code() + ": " + imageUri);
        }
        return new ContentLengthInputStream(body.byteStream(), (int) body.contentLength());
    }
}

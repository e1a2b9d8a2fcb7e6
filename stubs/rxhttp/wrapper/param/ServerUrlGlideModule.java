/*
 * Part of the RxHttp stand-in's setting: Glide loads the collector's page screenshots by URL
 * itself, so this module (named in the manifest's GlideModule meta-data) sends Glide's requests
 * for collector.example to the server.url setting too, as RxHttp.resolve does for RxHttp's.
 */
package rxhttp.wrapper.param;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class ServerUrlGlideModule implements GlideModule {
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        ModelLoader<GlideUrl, InputStream> loader = new ModelLoader<GlideUrl, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
                return new LoadData<>(model, new HttpUrlFetcher(new GlideUrl(RxHttp.resolve(model.toStringUrl()).toString()), 2500));
            }

            @Override
            public boolean handles(@NonNull GlideUrl model) {
                return !RxHttp.resolve(model.toStringUrl()).toString().equals(model.toStringUrl());
            }
        };
        registry.prepend(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
                return loader;
            }

            @Override
            public void teardown() {
            }
        });
    }
}

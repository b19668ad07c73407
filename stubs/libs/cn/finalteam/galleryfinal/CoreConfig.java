/*
 * Builder fixes all six values once; in this stub, only the context and the photo folder can be
 * read back.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for GalleryFinal's core config: context, image loader, theme, default functions,
 * animation and the folder the camera writes into.
 */
public class CoreConfig {

    private final Context context;
    private final ImageLoader imageLoader;
    private final ThemeConfig themeConfig;
    private final FunctionConfig functionConfig;
    private final int animation;
    private final File takePhotoFolder;

    private CoreConfig(Builder builder) {
        context = builder.context;
        imageLoader = builder.imageLoader;
        themeConfig = builder.themeConfig;
        functionConfig = builder.functionConfig;
        animation = builder.animation;
        takePhotoFolder = builder.takePhotoFolder;
    }

    public Context getContext() {
        return context;
    }

    public File getTakePhotoFolder() {
        return takePhotoFolder;
    }

    public static class Builder {
        private final Context context;
        private final ImageLoader imageLoader;
        private final ThemeConfig themeConfig;
        private FunctionConfig functionConfig;
        private int animation;
        private File takePhotoFolder;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            // 只保留 Application，避免持有 Activity
            this.context = context.getApplicationContext();
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig config) {
            functionConfig = config;
            return this;
        }

        public Builder setAnimation(int animRes) {
            animation = animRes;
            return this;
        }

        public Builder setTakePhotoFolder(File folder) {
            takePhotoFolder = folder;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}

package cn.finalteam.galleryfinal;

/**
 * Stand-in for GalleryFinal's function config: preview, edit and square crop switches (the
 * system screens used by the stand-in have no preview or edit step, so only square crop acts).
 */
public class FunctionConfig {

    private final boolean enablePreview;
    private final boolean enableEdit;
    private final boolean cropSquare;

    private FunctionConfig(Builder builder) {
        enablePreview = builder.enablePreview;
        enableEdit = builder.enableEdit;
        cropSquare = builder.cropSquare;
    }

    public boolean isCropSquare() {
        return cropSquare;
    }

    public static class Builder {
        private boolean enablePreview;
        private boolean enableEdit;
        private boolean cropSquare;

        public Builder setEnablePreview(boolean enable) {
            enablePreview = enable;
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            enableEdit = enable;
            return this;
        }

        public Builder setCropSquare(boolean square) {
            cropSquare = square;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}

package cn.finalteam.galleryfinal;

/**
 * Stand-in for GalleryFinal's theme config: the colours of the picker's title bar and buttons
 * (kept only: the stand-in uses the system's own camera, picker and crop screens).
 */
public class ThemeConfig {

    private final int titleBarBgColor;
    private final int fabNornalColor;
    private final int fabPressedColor;

    private ThemeConfig(Builder builder) {
        titleBarBgColor = builder.titleBarBgColor;
        fabNornalColor = builder.fabNornalColor;
        fabPressedColor = builder.fabPressedColor;
    }

    public static class Builder {
        private int titleBarBgColor;
        private int fabNornalColor;
        private int fabPressedColor;

        public Builder setTitleBarBgColor(int color) {
            titleBarBgColor = color;
            return this;
        }

        public Builder setFabNornalColor(int color) {
            fabNornalColor = color;
            return this;
        }

        public Builder setFabPressedColor(int color) {
            fabPressedColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}

package app.solmedor.mobile;

/**
 * This class serves as an `application-global namespace` to refer to all resource identifiers.
 */
public final class R {

    // No `application-global namespace` is instantiable.
    private R() {
    }

    public static final class drawable {

        // No `drawable` elements can be instantiable.
        private drawable() {
        }

        public static int logo = 0x7f040007;
    }

    public static final class color {

        // No `color` elements can be instantiable.
        private color() {
        }

        public static int colorPrimary = 0x7f020004;
        public static int colorPrimaryDark = 0x7f020005;
        public static int splashscreen_background = 0x7f020009;
        public static int iconBackground = 0x7f020006;
    }

    public static final class string {

        // No `string` elements can be instantiable.
        private string() {
        }

        public static int app_name = 0x7f090001;
    }

    public static final class mipmap {

        // No `mipmap` elements can be instantiable.
        private mipmap() {
        }

        public static int ic_launcher = 0x7f080000;
    }

    public static final class style {

        // No `style` elements can be instantiable.
        private style() {
        }

        public static int AppTheme = 0x7f0a0000;
    }
}

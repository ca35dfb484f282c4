package me.dm7.barcodescanner.core;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int viewfinder_border = 2131100427;
        public static final int viewfinder_laser = 2131100428;
        public static final int viewfinder_mask = 2131100429;

        private color() {
        }
    }

    public static final class id {
        public static final int camera_preview = 2131362299;
        public static final int view_finder_view = 2131363517;

        private id() {
        }
    }

    public static final class integer {
        public static final int viewfinder_border_length = 2131427355;
        public static final int viewfinder_border_width = 2131427356;

        private integer() {
        }
    }

    public static final class layout {
        public static final int merge_camera_preview_view_finder = 2131558631;

        private layout() {
        }
    }
}

package lib.kingja.switchbutton;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int disableColor = 2130968904;
        public static final int selectedColor = 2130969370;
        public static final int selectedTab = 2130969371;
        public static final int strokeRadius = 2130969418;
        public static final int strokeWidth = 2130969419;
        public static final int switchTabs = 2130969433;
        public static final int textSize = 2130969489;
        public static final int typeface = 2130969540;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951648;

        private string() {
        }
    }

    public static final class styleable {
        public static final int SwitchMultiButton_disableColor = 0;
        public static final int SwitchMultiButton_selectedColor = 1;
        public static final int SwitchMultiButton_selectedTab = 2;
        public static final int SwitchMultiButton_strokeRadius = 3;
        public static final int SwitchMultiButton_strokeWidth = 4;
        public static final int SwitchMultiButton_switchTabs = 5;
        public static final int SwitchMultiButton_textSize = 6;
        public static final int SwitchMultiButton_typeface = 7;
        public static final int[] SwitchMultiButton = new int[]{2130968904, 2130969370, 2130969371, 2130969418, 2130969419, 2130969433, 2130969489, 2130969540};

        private styleable() {
        }
    }
}

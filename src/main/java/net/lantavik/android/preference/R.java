package net.lantavik.android.preference;

/**
 * Resource ids used by SliderPreference.
 */
public final class R
{
    public static final class layout
    {
        public static final int slider_preference_dialog = 2130903096;
    }
    
    public static final class id
    {
        public static final int slider_preference_layout = 2131099769;
        public static final int slider_preference_seekbar = 2131099770;
    }
    
    public static final class styleable
    {
        public static final int[] SliderPreference = { 16843241 };
        public static final int SliderPreference_android_summary = 0;
    }
}

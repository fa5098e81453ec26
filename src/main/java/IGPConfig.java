/**
 * Holds package-wide settings as mutable static fields with default values; the class is final and
 * has no methods, so other code reads or assigns these fields directly and any change is seen by
 * every user of the class.
 */
final class IGPConfig
{
    //
    // Define platform differences
    //
    
    static boolean softkeyOKOnLeft = true;
    static int softkeyXOffsetFromBorders = 2;
    static int loadType = 0;
    static boolean useRedFonts = true;
    static boolean useDetailedBackgrounds = true;
    static boolean createImageOffsetBug = false;
    static boolean useUTF8Encoding = true;
    static int platformRequestType = 2;
    static boolean destroyApplicationAfterPlatformRequest = false;
    static boolean exitIGPAfterPlatformRequest = false;    
    static boolean isTouchScreen = false;
    static boolean enableBlackBerry = false;
    static boolean enableGlobalOrange = false;
    static boolean removeArrowLabels = false;
    static boolean usePressOKInsteadOfPress5 = false;
    static boolean useAnchorPoints = true;
}

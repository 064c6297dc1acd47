/*
 * Shared string constants, with no logic. By prefix they fall into groups: service names and the
 * command and mode strings listed under them, engine names ending in VEngine, two connection event
 * strings, and an enable and disable pair. The values are literals compared or sent elsewhere, so
 * changing one changes every match against that exact text.
 */
package com.alibaba.ailabs.avesdk;

public class AVEClientConstant {
    /**
     * Service name followed by the three command strings grouped with it.
     */
    public static final String GENIE_TOYGER_SERVICE = "toygerEngineService";
    public static final String GENIE_TOYGER_FACE_DETECT = "detect";
    public static final String GENIE_TOYGER_FACE_ADD = "add";
    public static final String GENIE_TOYGER_FACE_DELETE = "delete";

    /**
     * Engine name strings; more of them follow further down, each declared on its own.
     */
    public static final String GENIE_FACE_ENGINE = "GenieFaceVEngine";
    public static final String GENIE_FACE_DISTANCE_ENGINE = "GenieFaceDistanceVEngine";
    public static final String GENIE_CHILD_FACE_ENGINE = "GenieChildFaceVEngine";
    public static final String GENIE_GESTURE_ENGINE = "GenieGestureVEngine";
    public static final String GENIE_WAKE_UP_ENGINE = "GenieWakeUpVEngine";

    /**
     * Wake-up service name, its changeMode command, and the body and face mode values grouped
     * under it.
     */
    public static final String GENIE_VISION_WAKEUP_SERVICE = "genieWakeUpService";
    public static final String GENIE_VISION_WAKEUP_CHANGEMODE = "changeMode";
    public static final String GENIE_VISION_WAKEUP_MODE_BODY = "body";
    public static final String GENIE_VISION_WAKEUP_MODE_FACE = "face";

    /**
     * Two service names, then three gesture command strings.
     */
    public static final String GENIE_ALLINONE_SERVICE = "genieallinone";
    public static final String GENIE_GESTURE_SERVICE = "geniegesture";
    public static final String GENIE_GESTURE_SET_MODE = "setMode";
    public static final String GENIE_GESTURE_SET_ANIMTEXT = "setGestureAnimText";
    public static final String GENIE_GESTURE_SET_GESTURE_MODE = "setGestureMode";

    /**
     * These values are spelled the same as the two method names of Android's ServiceConnection
     * callback.
     */
    public static final String AVE_CLIENT_DISCONNECTED = "onServiceDisconnected";
    public static final String AVE_CLIENT_CONNECTED = "onServiceConnected";

    public static final String GENIE_ALINN_FACE_DETECT_ENGINE = "GenieAliNNFaceDetectVEngine";

    public static final String GENIE_PET_DETECT_ENGINE = "GeniePetDetectVEngine";

    public static final String GENIE_PEOPLE_TRACK_ENGINE = "GeniePeopleTrackVEngine";

    public static final String GENIE_PEOPLE_DETECT_ENGINE = "GeniePeopleDetectVEngine";

    public static final String GENIE_MOTION_DETECT_ENGINE = "GenieMotionDetectVEngine";

    /**
     * Plain switch words, kept apart from any one service.
     */
    public static final String ENABLE = "enable";
    public static final String DISABLE = "disable";

    public static final String GENIE_FIRE_EYE_BOOK_ENGINE = "GenieFireEyeBookVEngine";

    public static final String GENIE_FALL_DETECT_ENGINE = "GenieFallDetectVEngine";
}

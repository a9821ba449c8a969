package com.miviza.flxkarnaugh;

import com.miviza.commons.FLXApplication;

/**
 * The application object named in the manifest; the screens reach the ad banner through its
 * inherited activateAds.
 */
public class FLXKarnaughApp extends FLXApplication {
}

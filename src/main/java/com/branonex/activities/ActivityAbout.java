package com.branonex.activities;

/**
 * The About screen: ActivityGallery's toolbar screen under its own label.
 */
public class ActivityAbout extends ActivityGallery {
}

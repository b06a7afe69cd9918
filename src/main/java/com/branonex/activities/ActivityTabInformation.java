package com.branonex.activities;

/**
 * The Information screen: ActivityGallery's toolbar screen under its own label.
 */
public class ActivityTabInformation extends ActivityGallery {
}

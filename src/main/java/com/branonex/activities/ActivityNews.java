package com.branonex.activities;

/**
 * The News screen: ActivityGallery's toolbar screen under its own label.
 */
public class ActivityNews extends ActivityGallery {
}

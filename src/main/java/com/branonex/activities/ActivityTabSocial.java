package com.branonex.activities;

/**
 * The Social screen: ActivityGallery's toolbar screen under its own label.
 */
public class ActivityTabSocial extends ActivityGallery {
}

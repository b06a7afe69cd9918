package com.branonex.activities;

/**
 * Today's offers: the same screen as ActivityOffer under a second name.
 */
public class OfferActivity extends ActivityOffer {
}

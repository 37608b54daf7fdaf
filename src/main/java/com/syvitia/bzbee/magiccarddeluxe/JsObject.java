package com.syvitia.bzbee.magiccarddeluxe;

/**
 * The object DialogWebView hands to page scripts as "Android".
 */
public class JsObject {
}
